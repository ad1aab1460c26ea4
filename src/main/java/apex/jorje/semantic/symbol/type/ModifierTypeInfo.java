package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

/**
 * A modifier such as static or global. The constants in ModifierTypeInfos are the only
 * instances, so they are compared by identity.
 */
public class ModifierTypeInfo extends AbstractTypeInfo implements ModifierOrAnnotationTypeInfo {

    private ModifierTypeInfo(Builder builder) {
        super(builder);
    }

    /**
     * Package-private, so only code in this package makes modifiers. This keeps the
     * ModifierTypeInfos constants the only instances compared by identity.
     */
    static ModifierTypeInfo create(String name) {
        return new Builder().setApexByteCodeName(name).build();
    }

    @Override
    public <T> T accept(TypeInfoVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * Private, so no other class can build a modifier.
     */
    private static class Builder extends AbstractTypeInfo.Builder<Builder, ModifierTypeInfo> {
        @Override
        public ModifierTypeInfo build() {
            return new ModifierTypeInfo(this);
        }
    }
}
