package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * Builds already resolved properties for built-in types.
 */
public final class PropertyFactory {
    private PropertyFactory() {
    }

    /**
     * For example GLOBAL, GLOBAL, PRIVATE gives a global property with a private setter.
     */
    public static FieldInfo create(TypeInfo definingType, TypeInfo type, String name,
                                   ModifierGroup propertyModifiers,
                                   ModifierGroup getterModifiers,
                                   ModifierGroup setterModifiers) {
        // The type goes in through setType and the property is built with build(), so no lookup
        // runs. The property node and the underlying field stay null.
        return StandardPropertyInfo.builder()
            .setDefiningType(definingType)
            .setType(type)
            .setName(name)
            .setModifiers(propertyModifiers)
            .setAccessorModifiers(getterModifiers, setterModifiers)
            .build();
    }
}
