/*
 * Lookup contract for semantic analysis. It resolves types from internal types, type refs,
 * identifier lists and byte-code names, and binds methods and variables. It also keeps a registry
 * of compiled types and gives access to the compiler context and to input services such as the
 * symbol provider.
 */
package apex.jorje.semantic.symbol.resolver;

import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.expression.IdentifierContext;
import apex.jorje.semantic.ast.expression.ReferenceType;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.compiler.CompilerService;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.compiler.sfdc.QueryValidator;
import apex.jorje.semantic.compiler.sfdc.SymbolProvider;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.Signature;
import apex.jorje.semantic.symbol.member.variable.LocalVariableTable;
import apex.jorje.semantic.symbol.member.variable.TriggerVariable;
import apex.jorje.semantic.symbol.member.variable.Variable;
import apex.jorje.semantic.symbol.type.InternalTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.naming.TypeNameParser;

import java.util.List;

/**
 * {@link SymbolResolver} is responsible for resolving: {@link
 * apex.jorje.data.ast.TypeRef}, variables and method bind points.
 */
public interface SymbolResolver {
    /**
     * Resolves an internal type by its lookup name, relative to the referencing type.
     */
    TypeInfo lookupTypeInfo(TypeInfo referencingType, InternalTypeInfo type);
    TypeInfo lookupTypeInfo(TypeInfo referencingType, TypeRef typeRef);
    TypeInfo lookupTypeInfoIdentifiers(TypeInfo referencingType, List<Identifier> names);
    TypeInfo lookupTypeInfoIdentifiers(
        TypeInfo referencingType,
        List<Identifier> identifiers,
        ReferenceType reference
    );
    /**
     * Looks a type up by byte-code name, which may carry type arguments.
     */
    TypeInfo fetchTypeInfo(TypeInfo referencingType, String byteCodeName);
    TypeInfo fetchTypeInfo(TypeInfo referencingType, TypeNameParser.TypeName typeName);

    Result<MethodInfo> lookupMethodInfo(TypeInfo referencingType, IdentifierContext context, TypeInfo currentType, Signature signature);

    Variable lookupVariableInfo(TypeInfo referencingType, IdentifierContext context, TypeInfo currentType, Identifier name);
    List<Variable> lookupVariableInfo(TypeInfo referencingType, IdentifierContext context, TypeInfo currentType, List<Identifier> names);
    /**
     * Tries the leading names as a type and the rest as its static variables; the result holds the
     * split position, or -1 and no variables when no split fits.
     */
    VariableResolver.StaticResult lookupStaticVariableInfo(TypeInfo referencingType, List<Identifier> names, ReferenceType referenceType);

    /**
     * Registers a compiled type so that has and get can then find it by byte-code name.
     */
    void add(TypeInfo type);
    boolean has(TypeInfo type);
    TypeInfo get(String fullNameLower);
    LocalVariableTable variables();
    StaticContext staticContext();
    FieldContext fields();
    SymbolProvider getSymbolProvider();
    AccessEvaluator getAccessEvaluator();
    QueryValidator getQueryValidator();
    CompilerService getCompilerService();

    /**
     * Returns null when the trigger variable cannot be bound.
     */
    TriggerVariable getTriggerVariable(TypeInfo referencingType, String name);
    TypeInfo getLabelTypeInfo(Namespace namespace);
    TypeInfo getPageTypeInfo();
}
