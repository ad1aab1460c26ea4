package apex.jorje.semantic.symbol.type.reference;

import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * A type that is known now or will be resolved when asked for.
 */
public interface TypeReference {
    /**
     * @return the type, which may be unresolved.
     */
    TypeInfo resolve(SymbolResolver symbols, TypeInfo referencingType);
}
