/*
 * A parameter whose type either comes ready from the builder or is looked up from a TypeRef on
 * resolve(), using the defining type as context. Build one with builder(), setting the defining
 * type and one form of the type. getType() may be called only once the type is known, either from
 * construction or from resolve().
 */
package apex.jorje.semantic.ast.member;

import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * A method parameter. A parameter declared in source holds a TypeRef until resolve(); every other
 * one is built with its TypeInfo. The name is null for a hidden parameter.
 */
public class Parameter {
    private final TypeInfo definingType;
    private final TypeRef typeRef;
    private final String name;
    private final ModifierGroup modifiers;
    /**
     * Not final, because resolve() fills it in for a parameter built from a TypeRef.
     */
    private TypeInfo type;

    private Parameter(Builder builder) {
        this.definingType = builder.definingType;
        this.typeRef = builder.typeRef;
        this.type = builder.type;
        this.name = builder.name;
        this.modifiers = builder.modifiers;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Resolves a declared (TypeRef) type; a parameter built with its TypeInfo, or already resolved, keeps it.
     */
    public void resolve(SymbolResolver symbols) {
        // Resolving twice does nothing more, because a type that is set is never looked up again.
        // When both setType overloads were used, the TypeInfo wins and the TypeRef is ignored.
        if (type == null) {
            type = symbols.lookupTypeInfo(definingType, typeRef);
        }
    }

    public TypeInfo getType() {
        assert type != null : "parameter not resolved";
        return type;
    }

    public TypeInfo getDefiningType() {
        return definingType;
    }

    public String getName() {
        return name;
    }

    public ModifierGroup getModifierInfo() {
        return modifiers;
    }

    public static class Builder {
        private TypeInfo definingType;
        private TypeRef typeRef;
        private TypeInfo type;
        private String name;
        /**
         * Defaults to an empty group with a synthetic location, so modifiers never need to be set.
         */
        private ModifierGroup modifiers = ModifierGroup.builder().build();

        private Builder() {
        }

        public Builder setDefiningType(TypeInfo definingType) {
            this.definingType = definingType;
            return this;
        }

        public Builder setType(TypeInfo type) {
            this.type = type;
            return this;
        }

        public Builder setType(TypeRef typeRef) {
            this.typeRef = typeRef;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setName(Identifier name) {
            // Keeps only the identifier's text, dropping its location.
            return setName(name.value);
        }

        public Builder setModifiers(ModifierGroup modifiers) {
            this.modifiers = modifiers;
            return this;
        }

        public Parameter build() {
            return new Parameter(this);
        }
    }
}
