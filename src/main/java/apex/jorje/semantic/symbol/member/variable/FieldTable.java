package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;

public interface FieldTable {
    /**
     * Returns the field of that name, ignoring case, or null. staticsFirst prefers a static field
     * over an instance field of the same name; it does not exclude instance fields.
     */
    FieldInfo get(SymbolResolver symbols, TypeInfo referencingType, String name, boolean staticsFirst);

    /**
     * StandardFieldTable asserts the name is new within its kind. Dynamic tables replace silently.
     */
    void add(FieldInfo field);
}
