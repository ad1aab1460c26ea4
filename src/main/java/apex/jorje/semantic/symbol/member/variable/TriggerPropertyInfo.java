/*
 * Symbol for a property declared in a trigger, made only through the nested builder: builder()
 * starts one, the chained setters fill it in, and build() hands the builder to the
 * AbstractFieldInfo constructor.
 */
package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.ast.member.Field;
import apex.jorje.semantic.ast.member.Property;

/**
 * A property declared in a trigger. Trigger properties are never static; inner classes of the
 * trigger still reach them (VariableResolver).
 */
public class TriggerPropertyInfo extends AbstractFieldInfo {
    /**
     * Private, so an instance comes only from Builder.build().
     */
    private TriggerPropertyInfo(Builder builder) {
        super(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends AbstractFieldInfo.Builder<Builder, TriggerPropertyInfo> {
        private Property property;
        private Field underlyingField;

        /**
         * Private as well, so builder() is the only way to start one.
         */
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
