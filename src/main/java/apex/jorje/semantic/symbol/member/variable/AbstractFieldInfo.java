/*
 * Immutable base for field symbols, with a self-typed builder that subclasses extend. A field gets
 * its type in one of two ways. build(symbols) looks up the TypeRef against the defining type and
 * then calls the subclass build(). Otherwise the package-local setType supplies a type before
 * build() is called directly. Either way the protected constructor copies the four values into
 * final fields.
 */
package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * A field with a name, a resolved type, modifiers and the type that declares it.
 */
public abstract class AbstractFieldInfo implements FieldInfo {
    private final String name;
    private final TypeInfo type;
    private final ModifierGroup modifiers;
    private final TypeInfo definingType;

    protected AbstractFieldInfo(String name, TypeInfo type, ModifierGroup modifiers, TypeInfo definingType) {
        this.name = name;
        this.type = type;
        this.modifiers = modifiers;
        this.definingType = definingType;
    }

    /**
     * Values are taken from the builder at construction, so later changes to the builder do not
     * reach this field.
     */
    protected AbstractFieldInfo(Builder<?, ?> builder) {
        this(builder.name, builder.type, builder.modifiers, builder.definingType);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public TypeInfo getType() {
        return type;
    }

    @Override
    public ModifierGroup getModifiers() {
        return modifiers;
    }

    @Override
    public TypeInfo getDefiningType() {
        return definingType;
    }

    /**
     * The type is given either as a TypeRef, resolved in build(symbols) against the defining type,
     * or, by PropertyFactory, as an already resolved TypeInfo.
     */
    public abstract static class Builder<B extends Builder<B, F>, F extends FieldInfo> {
        private String name;
        private TypeRef typeRef;
        private TypeInfo type;
        private ModifierGroup modifiers;
        private TypeInfo definingType;

        protected Builder() {
        }

        /**
         * The unchecked cast holds when a subclass passes itself as B, as
         * StandardPropertyInfo.Builder does; it lets the shared setters return the subclass
         * builder for chaining.
         */
        @SuppressWarnings("unchecked")
        protected B self() {
            return (B) this;
        }

        public B setName(Identifier name) {
            return setName(name.value);
        }

        /**
         * Package-private: outside this package the name is set only through an Identifier, whose
         * value is taken.
         */
        B setName(String name) {
            this.name = name;
            return self();
        }

        public B setTypeRef(TypeRef typeRef) {
            this.typeRef = typeRef;
            return self();
        }

        /**
         * Package-private, so only code in this package can skip the TypeRef lookup.
         */
        B setType(TypeInfo type) {
            this.type = type;
            return self();
        }

        public B setModifiers(ModifierGroup modifiers) {
            this.modifiers = modifiers;
            return self();
        }

        public B setDefiningType(TypeInfo definingType) {
            this.definingType = definingType;
            return self();
        }

        public F build(SymbolResolver symbols) {
            // Overwrites any type set by setType. The lookup runs relative to definingType, so
            // setDefiningType should come before this call.
            this.type = symbols.lookupTypeInfo(definingType, typeRef);
            return build();
        }

        /**
         * Builds with the type already set.
         */
        protected abstract F build();
    }
}
