package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.ast.member.Field;
import apex.jorje.semantic.ast.member.Property;
import apex.jorje.semantic.ast.modifier.ModifierGroup;

/**
 * A property seen as a field. A declared property knows its Property node and hidden backing
 * Field; a built-in one (PropertyFactory) has neither and carries its accessor modifiers instead.
 */
public class StandardPropertyInfo extends AbstractFieldInfo {
    private final Property property;
    private final Field underlyingField;
    private final ModifierGroup getterModifiers;
    private final ModifierGroup setterModifiers;

    private StandardPropertyInfo(Builder builder) {
        super(builder);
        this.property = builder.property;
        this.underlyingField = builder.underlyingField;
        this.getterModifiers = builder.getterModifiers;
        this.setterModifiers = builder.setterModifiers;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Null for a built-in property.
     */
    public Property getProperty() {
        return property;
    }

    /**
     * Null for a built-in property.
     */
    public Field getUnderlyingField() {
        return underlyingField;
    }

    /**
     * The getter's modifiers: the built-in ones, or those of the declared getter.
     */
    public ModifierGroup getGetterModifiers() {
        return property == null ? getterModifiers : property.getGetter().getModifiers();
    }

    /**
     * The setter's modifiers: the built-in ones, or those of the declared setter.
     */
    public ModifierGroup getSetterModifiers() {
        return property == null ? setterModifiers : property.getSetter().getModifiers();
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
