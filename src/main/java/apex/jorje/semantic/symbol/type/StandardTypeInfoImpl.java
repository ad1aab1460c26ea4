/*
 * Holds only the state that AbstractTypeInfo keeps. TypeInfos and InternalTypeInfos build Object,
 * void, the scalars and the JVM primitives with it, and JavaTypeInfoUtil builds Java class types
 * with it.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

/**
 * A plain named type, with nothing beyond what every type has.
 */
public class StandardTypeInfoImpl extends AbstractTypeInfo {

    private StandardTypeInfoImpl(Builder builder) {
        super(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public <T> T accept(TypeInfoVisitor<T> visitor) {
        // Calls the visit overload for this class.
        return visitor.visit(this);
    }

    public static class Builder extends AbstractTypeInfo.Builder<Builder, StandardTypeInfoImpl> {
        private Builder() {
        }

        @Override
        public StandardTypeInfoImpl build() {
            return new StandardTypeInfoImpl(this);
        }
    }
}
