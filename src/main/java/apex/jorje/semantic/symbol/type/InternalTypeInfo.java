package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * A built-in type that also carries the name a user would write for it, so the resolver can
 * find the type that really stands behind it. It has the names of that type, which makes the two
 * equivalent.
 */
public class InternalTypeInfo extends AbstractTypeInfo {
    private final List<String> lookupName;

    private InternalTypeInfo(Builder builder) {
        super(builder);
        this.lookupName = builder.lookupName;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * @return the name parts as written, for example ["$app", "Object"].
     */
    public List<String> getLookupName() {
        return lookupName;
    }

    @Override
    public <T> T accept(TypeInfoVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public static class Builder extends AbstractTypeInfo.Builder<Builder, InternalTypeInfo> {
        /**
         * Empty by default, so a type built without setLookupName has no lookup name instead of
         * null.
         */
        private List<String> lookupName = ImmutableList.of();

        private Builder() {
        }

        public Builder setLookupName(String... lookupName) {
            // Guava copies the array into an immutable list, so later changes to the caller's
            // array do not reach the type. A null element throws.
            this.lookupName = ImmutableList.copyOf(lookupName);
            return this;
        }

        @Override
        public InternalTypeInfo build() {
            return new InternalTypeInfo(this);
        }
    }
}
