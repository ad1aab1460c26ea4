/*
 * All state lives in one StandardMethodTable. Only get and getApproximate rewrite the signature
 * before delegating. remove and both add methods pass the method or signature through as given, so
 * they see the stored parameter types rather than the normalized ones.
 */
package apex.jorje.semantic.symbol.member.method;

import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.common.iterable.MoreIterables;
import apex.jorje.semantic.symbol.type.ReifiedTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.services.Version;

import java.util.Collection;

/**
 * Method table used for Java generation. Lookups normalize list, set and map
 * parameter types to their Object based variants before searching.
 */
public class JavaMethodTable implements MethodTable {
    private final StandardMethodTable methods = new StandardMethodTable();

    @Override
    public Result<MethodInfo> getApproximate(Version applicableVersion,
                                             Signature signature,
                                             MethodLookupMode mode) {
        // The lookup mode and version are passed through unchanged; only the parameter types
        // differ.
        return methods.getApproximate(applicableVersion, normalizeForJavaParameterTypes(signature), mode);
    }

    @Override
    public MethodInfo get(Signature signature) {
        return methods.get(normalizeForJavaParameterTypes(signature));
    }

    @Override
    public MethodInfo remove(Signature signature) {
        return methods.remove(signature);
    }

    @Override
    public Result<Void> addNoDuplicatesAllowed(MethodInfo method) {
        return methods.addNoDuplicatesAllowed(method);
    }

    @Override
    public Result<Void> addDuplicatesAllowed(MethodInfo method) {
        return methods.addDuplicatesAllowed(method);
    }

    @Override
    public MethodTable resolve() {
        // Returns this wrapper, not the delegate, so callers of resolve keep the normalizing
        // lookups.
        methods.resolve();
        return this;
    }

    @Override
    public boolean isResolved() {
        return methods.isResolved();
    }

    @Override
    public Collection<MethodInfo> all() {
        return methods.all();
    }

    @Override
    public Collection<MethodInfo> constructors() {
        return methods.constructors();
    }

    @Override
    public Collection<MethodInfo> statics() {
        return methods.statics();
    }

    @Override
    public Collection<MethodInfo> instance() {
        return methods.instance();
    }

    /**
     * The replacement is chosen by basic type alone, so every element type maps to the same fixed
     * type. Example: foo(List<String>, Integer) becomes foo(OBJECT_LIST, Integer). The name and
     * return type are kept as they are.
     */
    private Signature normalizeForJavaParameterTypes(Signature signature) {
        return SignatureFactory.create(
            signature.getName(),
            signature.getReturnType(),
            signature.getParameterTypes().stream().map(type -> {
                switch (type.getBasicType()) {
                    case LIST:
                        return ReifiedTypeInfos.OBJECT_LIST;
                    case SET:
                        return ReifiedTypeInfos.OBJECT_SET;
                    case MAP:
                        return ReifiedTypeInfos.STRING_TO_OBJECT_MAP;
                    default:
                        return type;
                }
            }).collect(MoreIterables.toImmutableList()));

    }
}
