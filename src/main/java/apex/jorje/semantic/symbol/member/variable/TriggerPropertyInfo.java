package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.ast.member.Field;
import apex.jorje.semantic.ast.member.Property;

/**
 * A property declared in a trigger. Trigger properties are never static; inner classes of the
 * trigger still reach them (VariableResolver).
 */
public class TriggerPropertyInfo extends AbstractFieldInfo {
    private final Property property;
    private final Field underlyingField;

    private TriggerPropertyInfo(Builder builder) {
        super(builder);
        this.property = builder.property;
        this.underlyingField = builder.underlyingField;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Property getProperty() {
        return property;
    }

    public Field getUnderlyingField() {
        return underlyingField;
    }

    public static class Builder extends AbstractFieldInfo.Builder<Builder, TriggerPropertyInfo> {
        private Property property;
        private Field underlyingField;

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

        @Override
        public TriggerPropertyInfo build() {
            return new TriggerPropertyInfo(this);
        }
    }
}
