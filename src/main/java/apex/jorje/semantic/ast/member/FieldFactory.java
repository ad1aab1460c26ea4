package apex.jorje.semantic.ast.member;

import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.modifier.ModifierGroup;

public final class FieldFactory {
    private FieldFactory() {
    }

    /**
     * The hidden field behind a property: named as the property, with the given modifiers, its
     * type resolved later and no initializer.
     */
    public static Field createAccessorField(Property property, TypeRef type, ModifierGroup modifiers, Identifier name) {
        // The field takes the property's defining type, so its type is looked up in the same type
        // as the property.
        return new Field(property.getDefiningType(), type, modifiers, name);
    }
}
