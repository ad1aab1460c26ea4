package apex.jorje.semantic.symbol.resolver;

import apex.jorje.semantic.ast.expression.IdentifierContext;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodLookupMode;
import apex.jorje.semantic.symbol.member.method.Signature;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.services.I18nSupport;

/**
 * Finds the method a call binds to in a type's method table. The tables already hold inherited
 * instance methods, so no super type is walked.
 */
public class MethodResolver {
    /**
     * The JVM name for constructors; a signature with this name always searches constructors,
     * whatever the context.
     */
    private static final String CONSTRUCTOR_NAME = "<init>";

    private final TypeInfo referencingType;

    public MethodResolver(TypeInfo referencingType) {
        this.referencingType = referencingType;
    }

    /**
     * A miss becomes an error result, so a successful result always carries the method.
     */
    public Result<MethodInfo> lookup(IdentifierContext context, TypeInfo type, Signature signature) {
        // The referencing type's version decides which methods are visible, not the target type's
        // version.
        Result<MethodInfo> result = type.methods().getApproximate(
            referencingType.getCodeUnitDetails().getVersion(),
            signature,
            getMode(context, signature));

        // Callers may rely on hasResult() and never see an empty success.
        return result.hasResult()
            ? result
            : Result.error(I18nSupport.getLabel("method.does.not.exist", signature));
    }

    private static MethodLookupMode getMode(IdentifierContext context, Signature signature) {
        // Tested before the context, so a constructor call in a static context still looks up
        // constructors.
        if (CONSTRUCTOR_NAME.equals(signature.getName())) {
            return MethodLookupMode.CONSTRUCTORS;
        }
        // Any context other than STATIC searches instance methods.
        return context == IdentifierContext.STATIC ? MethodLookupMode.STATICS : MethodLookupMode.INSTANCE;
    }
}
