/*
 * Wraps types as TypeReference values: createResolvable defers the AST lookup to the first resolve
 * and caches it, and createResolved returns a known type while ignoring both arguments.
 */
package apex.jorje.semantic.symbol.type.reference;

import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;

public final class TypeReferences {
    private TypeReferences() {
    }

    /**
     * Looks the reference up on the first resolve and keeps that result.
     */
    public static TypeReference createResolvable(TypeRef typeRef) {
        return new TypeReference() {
            private TypeInfo type;

            @Override
            public TypeInfo resolve(SymbolResolver symbols, TypeInfo referencingType) {
                // Later calls reuse the first result even when given another resolver or
                // referencing type; a null result is looked up again on the next call.
                if (type == null) {
                    type = symbols.lookupTypeInfo(referencingType, typeRef);
                }
                return type;
            }
        };
    }

    public static TypeReference createResolved(TypeInfo type) {
        return (symbols, referencingType) -> type;
    }
}
