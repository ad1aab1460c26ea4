/*
 * Two case-insensitive maps split fields by the STATIC modifier. add routes each field to one map
 * by its modifiers, and get searches the preferred map and then falls back to the other.
 */
package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.common.iterable.CaseInsensitiveMap;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.Map;

/**
 * At most one static and one instance field per name, names ignoring case. No visibility
 * filtering: symbols and referencingType are not used.
 */
public class StandardFieldTable implements FieldTable {
    private final Map<String, FieldInfo> statics = new CaseInsensitiveMap<>();
    private final Map<String, FieldInfo> instance = new CaseInsensitiveMap<>();

    @Override
    public FieldInfo get(SymbolResolver symbols, TypeInfo referencingType, String name, boolean staticsFirst) {
        // Example: if a static Count and an instance count both exist, staticsFirst true returns
        // the static one and false the instance one; a name in only one map is found either way.
        Map<String, FieldInfo> first = staticsFirst ? statics : instance;
        Map<String, FieldInfo> second = staticsFirst ? instance : statics;
        FieldInfo field = first.get(name);
        return field != null ? field : second.get(name);
    }

    @Override
    public void add(FieldInfo field) {
        Map<String, FieldInfo> fields = field.getModifiers().has(ModifierTypeInfos.STATIC) ? statics : instance;
        // Only an assertion: with assertions off, a duplicate name replaces the earlier field in
        // its map.
        assert !fields.containsKey(field.getName()) : "duplicate field: " + field.getName();
        fields.put(field.getName(), field);
    }
}
