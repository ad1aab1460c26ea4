/*
 * Property symbol built on AbstractFieldInfo. The private constructor hands the builder to the
 * base class, which takes the name, type, modifiers and defining type from it.
 */
package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.ast.member.Field;
import apex.jorje.semantic.ast.member.Property;
import apex.jorje.semantic.ast.modifier.ModifierGroup;

/**
 * A property seen as a field. A declared property is built with its Property node and hidden
 * backing Field; a built-in one (PropertyFactory) with its accessor modifiers instead.
 */
public class StandardPropertyInfo extends AbstractFieldInfo {
    private StandardPropertyInfo(Builder builder) {
        super(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends AbstractFieldInfo.Builder<Builder, StandardPropertyInfo> {
        private Property property;
        private Field underlyingField;
        private ModifierGroup getterModifiers;
        private ModifierGroup setterModifiers;

        private Builder() {
        }

        public Builder setProperty(Property property) {
            this.property = property;
            return this;
        }

        public Builder setUnderlyingField(Field underlyingField) {
            this.underlyingField = underlyingField;
            return this;
        }

        /**
         * Package-private and reached from PropertyFactory; the getter and setter modifier groups
         * are always set together.
         */
        Builder setAccessorModifiers(ModifierGroup getterModifiers, ModifierGroup setterModifiers) {
            this.getterModifiers = getterModifiers;
            this.setterModifiers = setterModifiers;
            return this;
        }

        @Override
        public StandardPropertyInfo build() {
            return new StandardPropertyInfo(this);
        }
    }
}
