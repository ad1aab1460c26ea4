/*
 * Immutable method symbol assembled through its Builder. The builder collects the name, types,
 * modifiers and parameters. The private constructor fills the defaults, rebinds or copies the
 * parameters, derives the parameter types from them and builds the Signature once. Mangled names
 * are computed on each call by MethodNameMangler from this method and either the name or the
 * canonical name. build(symbols) calls resolve on each parameter before building.
 */
package apex.jorje.semantic.symbol.member.method;

import apex.jorje.semantic.ast.member.Parameter;
import apex.jorje.semantic.ast.member.ParameterUtil;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.common.iterable.MoreIterables;
import apex.jorje.semantic.symbol.member.MemberVisitor;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;

import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;

public class StandardMethodInfo implements MethodInfo {
    private final TypeInfo definingType;
    private final TypeInfo returnType;
    private final String name;
    private final String canonicalName;
    private final ModifierGroup modifiers;
    private final Generated generated;
    private final List<Parameter> parameters;
    private final List<TypeInfo> parameterTypes;
    private final boolean isConstructor;
    private final MethodInfo methodInterface;
    private final Signature signature;

    private StandardMethodInfo(Builder builder) {
        this.definingType = builder.definingType;
        this.returnType = builder.returnType;
        this.name = builder.name;
        // Example: name foo with no canonical name set gives canonical name foo, and
        // getMangledCanonicalName then mangles foo as well.
        this.canonicalName = builder.canonicalName == null ? builder.name : builder.canonicalName;
        this.modifiers = builder.modifiers;
        this.generated = builder.generated;
        // Copied parameters are rebound here, so the order of setDefiningType and copyParameters
        // does not matter.
        this.parameters = builder.copyParameters
            ? ParameterUtil.copy(definingType, builder.parameters)
            : ImmutableList.copyOf(builder.parameters);
        // Read from the final list after the rebind or copy above, so the types match the stored
        // parameters; an empty list gives a signature with no parameter types.
        this.parameterTypes = parameters.stream().map(Parameter::getType).collect(MoreIterables.toImmutableList());
        this.isConstructor = builder.isConstructor;
        this.methodInterface = builder.methodInterface;
        // Signature equality ignores the return type, so two methods that differ only in return
        // type have equal signatures and collide in a table keyed by signature.
        this.signature = SignatureFactory.create(name, returnType, parameterTypes);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getCanonicalName() {
        return canonicalName;
    }

    @Override
    public String getMangledName() {
        // Not cached: each call asks MethodNameMangler again, and getMangledCanonicalName differs
        // only in passing canonicalName.
        return MethodNameMangler.getMangledName(this, name);
    }

    @Override
    public String getMangledCanonicalName() {
        return MethodNameMangler.getMangledName(this, canonicalName);
    }

    @Override
    public Signature getSignature() {
        return signature;
    }

    @Override
    public TypeInfo getReturnType() {
        return returnType;
    }

    @Override
    public List<TypeInfo> getParameterTypes() {
        return parameterTypes;
    }

    @Override
    public List<Parameter> getParameters() {
        return parameters;
    }

    @Override
    public MethodInfo getMethodInterface() {
        return methodInterface;
    }

    @Override
    public Generated getGenerated() {
        return generated;
    }

    @Override
    public boolean isConstructor() {
        return isConstructor;
    }

    @Override
    public boolean hasReturnValue() {
        // Compared by equivalence, not identity. With the builder's VOID default, hasReturnValue
        // stays false until setReturnType is given a non-void type.
        return !TypeInfoEquivalence.isEquivalent(returnType, TypeInfos.VOID);
    }

    @Override
    public ModifierGroup getModifiers() {
        return modifiers;
    }

    @Override
    public TypeInfo getDefiningType() {
        return definingType;
    }

    @Override
    public <T> T accept(MemberVisitor<T> visitor) {
        // The overload of visit is chosen by this class's static type, so the visitor handles this
        // object as a StandardMethodInfo.
        return visitor.visit(this);
    }

    /**
     * Every setter returns this and may be called in any order. Defaults: VOID return type, no
     * parameters, not a constructor, no method interface, canonical name = name.
     */
    public static class Builder {
        private TypeInfo definingType;
        private TypeInfo returnType = TypeInfos.VOID;
        private String name;
        private String canonicalName;
        /**
         * Each builder starts with its own empty modifier group.
         */
        private ModifierGroup modifiers = ModifierGroup.builder().build();
        /**
         * No default: stays null unless setGenerated is called.
         */
        private Generated generated;
        private List<Parameter> parameters = ImmutableList.of();
        /**
         * Read by the constructor to choose between rebinding through ParameterUtil.copy and a
         * plain immutable copy.
         */
        private boolean copyParameters;
        private boolean isConstructor;
        private MethodInfo methodInterface;

        private Builder() {
        }

        public Builder setDefiningType(TypeInfo definingType) {
            this.definingType = definingType;
            return this;
        }

        public Builder setReturnType(TypeInfo returnType) {
            this.returnType = returnType;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setCanonicalName(String canonicalName) {
            this.canonicalName = canonicalName;
            return this;
        }

        public Builder setModifiers(ModifierGroup modifiers) {
            this.modifiers = modifiers;
            return this;
        }

        public Builder setGenerated(Generated generated) {
            this.generated = generated;
            return this;
        }

        public Builder setParameters(Parameter... parameters) {
            // Arrays.asList only wraps the array; the constructor's ImmutableList.copyOf later
            // detaches the method from it.
            return setParameters(Arrays.asList(parameters));
        }

        public Builder setParameters(List<Parameter> parameters) {
            // Clears the copy flag, so whichever of setParameters and copyParameters runs last
            // decides how the list is treated.
            this.parameters = parameters;
            this.copyParameters = false;
            return this;
        }

        /**
         * Takes the parameters of another method, rebound to this method's defining type.
         */
        public Builder copyParameters(List<Parameter> parameters) {
            this.parameters = parameters;
            this.copyParameters = true;
            return this;
        }

        public Builder setConstructor() {
            // There is no setter to undo this; once set, the builder stays marked as a
            // constructor.
            this.isConstructor = true;
            return this;
        }

        public Builder setMethodInterface(MethodInfo methodInterface) {
            this.methodInterface = methodInterface;
            return this;
        }

        public StandardMethodInfo build() {
            // Each call makes a new, independent StandardMethodInfo from the builder's current
            // state.
            return new StandardMethodInfo(this);
        }

        /**
         * Resolves the parameters declared in source (ParameterUtil.toParameter) with the method, then builds.
         */
        public StandardMethodInfo build(SymbolResolver symbols) {
            // Resolves each parameter, in list order, before the constructor reads their types;
            // with copyParameters set, these resolved originals are what ParameterUtil.copy
            // receives.
            parameters.forEach(parameter -> parameter.resolve(symbols));
            return build();
        }
    }
}
