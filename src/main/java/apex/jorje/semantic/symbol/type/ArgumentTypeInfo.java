package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

/**
 * A type parameter such as T. Its byte code name is its name, so K and V stay distinct; erasure
 * to Object is left to whoever writes descriptors.
 */
public class ArgumentTypeInfo extends AbstractTypeInfo {

    private ArgumentTypeInfo(Builder builder) {
        super(builder);
    }

    /**
     * Each call makes a new object, and equality is identity, so two calls with the same name do
     * not give equal types.
     */
    public static ArgumentTypeInfo create(String name) {
        return new Builder().setApexByteCodeName(name).build();
    }

    @Override
    public <T> T accept(TypeInfoVisitor<T> visitor) {
        return visitor.visit(this);
    }

    private static class Builder extends AbstractTypeInfo.Builder<Builder, ArgumentTypeInfo> {
        @Override
        public ArgumentTypeInfo build() {
            return new ArgumentTypeInfo(this);
        }
    }
}
