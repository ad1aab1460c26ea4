package apex.jorje.semantic.compiler.sfdc;

import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * The host's catalog of types: SObjects, components, flows and other compiled classes. Every
 * method returns a resolved type, or null on a miss. Names other than fetch's byte-code name come
 * lower-cased, so lookups ignore case.
 */
public interface SymbolProvider {
    /**
     * The caller must lower-case the full name; the provider is not asked to.
     */
    TypeInfo find(SymbolResolver symbols, TypeInfo referencingType, String lowerCaseFullName);

    /**
     * The byte-code name comes as written.
     */
    TypeInfo fetch(SymbolResolver symbols, TypeInfo referencingType, String byteCodeName);

    /**
     * Unlike the other lookups, this one takes no SymbolResolver.
     */
    TypeInfo getSObjectType(TypeInfo referencingType, String name);

    TypeInfo getVfComponentType(SymbolResolver symbols, TypeInfo referencingType, Namespace namespace, String name);

    TypeInfo getFlowInterviewType(SymbolResolver symbols, TypeInfo referencingType, Namespace namespace, String name);
}
