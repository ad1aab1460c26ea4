package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.common.initializer.Initializers;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodTable;
import apex.jorje.semantic.symbol.member.method.MethodTableFactory;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.type.common.ArgumentTypeInfoConverter;
import apex.jorje.semantic.symbol.type.common.GenericTypeInfoUtil;
import apex.jorje.semantic.symbol.type.naming.TypeNameUtil;
import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

import com.google.common.base.Equivalence;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A generic type. A root, such as List<T>, has no unreified type and type parameters as its
 * arguments. An instance, such as List<String>, has the root as its unreified type and takes its
 * names, kinds, modifiers, source details and parents from the root unless they are set on it.
 */
public class GenericTypeInfo extends AbstractTypeInfo {
    private final TypeInfo unreifiedType;
    private final List<TypeInfo> typeArguments;

    private GenericTypeInfo(Builder builder) {
        super(builder);
        this.unreifiedType = builder.unreifiedType;
        this.typeArguments = builder.typeArguments;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * @return the end of the unreified chain, or this type when it is a root.
     */
    public TypeInfo getRootUnreifiedType() {
        // A root has no unreified type, so it is its own root.
        return unreifiedType == null ? this : GenericTypeInfoUtil.getRootType(unreifiedType);
    }

    @Override
    public List<TypeInfo> getTypeArguments() {
        return typeArguments;
    }

    @Override
    public <T> T accept(TypeInfoVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * The root's methods with its type parameters replaced by this instance's arguments; an
     * unresolved instance has none.
     */
    private static MethodTable createInstanceMethods(GenericTypeInfo type) {
        // The empty initializer is applied to this type, so an unresolved instance gets a table
        // that is still tied to it.
        if (!type.isResolved()) {
            return MethodTable.EMPTY.get(type);
        }
        TypeInfo root = type.getRootUnreifiedType();
        // Maps the root's type parameters to this instance's arguments. For List<String> over
        // List<T>, T maps to String, so a method returning T returns String here.
        Map<Equivalence.Wrapper<? extends TypeInfo>, TypeInfo> resolutionMap =
                ArgumentTypeInfoConverter.getResolutionMap(type, root);
        // The table belongs to the instance, and every copied method names the instance as its
        // defining type.
        MethodTable table = MethodTableFactory.createForType(type);
        for (MethodInfo method : root.methods().all()) {
            StandardMethodInfo.Builder builder = StandardMethodInfo.builder()
                    .setDefiningType(type)
                    .setName(method.getName())
                    .setCanonicalName(method.getCanonicalName())
                    .setReturnType(ArgumentTypeInfoConverter.convertType(resolutionMap, method.getReturnType()))
                    .setParameters(ArgumentTypeInfoConverter.convertParameters(resolutionMap, method.getParameters()))
                    .setModifiers(method.getModifiers())
                    .setGenerated(method.getGenerated())
                    // A method of a parameterized interface points at the generic original.
                    .setMethodInterface(type.getUnitType() == UnitType.INTERFACE ? method : method.getMethodInterface());
            if (method.isConstructor()) {
                builder.setConstructor();
            }
            // Substitution can make two root signatures equal, for example m(T) and m(String) when
            // T is String, so the add must tolerate duplicates.
            table.addDuplicatesAllowed(builder.build());
        }
        return table.resolve();
    }

    public static class Builder extends AbstractTypeInfo.Builder<Builder, GenericTypeInfo> {
        private TypeInfo unreifiedType;
        /**
         * Empty by default, which suits a type without parameters. Guava's copyOf rejects null
         * arguments.
         */
        private List<TypeInfo> typeArguments = ImmutableList.of();

        private Builder() {
        }

        public Builder setUnreifiedType(TypeInfo unreifiedType) {
            this.unreifiedType = unreifiedType;
            return this;
        }

        public Builder setTypeArguments(List<TypeInfo> typeArguments) {
            this.typeArguments = ImmutableList.copyOf(typeArguments);
            return this;
        }

        public Builder setTypeArguments(TypeInfo... typeArguments) {
            return setTypeArguments(Arrays.asList(typeArguments));
        }

        @Override
        public GenericTypeInfo build() {
            // Only instances inherit from the root; a root keeps the AbstractTypeInfo defaults.
            if (unreifiedType != null) {
                TypeInfo root = GenericTypeInfoUtil.getRootType(unreifiedType);
                // Names given explicitly win. Otherwise they are derived from the unreified type
                // and the arguments.
                if (apexName == null) {
                    apexName = TypeNameUtil.createApexName(unreifiedType, typeArguments);
                }
                if (byteCodeName == null) {
                    byteCodeName = TypeNameUtil.createByteCodeName(unreifiedType, typeArguments);
                }
                // Tests the raw field, so the root's namespace is used only when none was set, and
                // the empty namespace is never mistaken for a set one.
                if (namespace == null) {
                    namespace = root.getNamespace();
                }
                if (basicType == null) {
                    basicType = root.getBasicType();
                }
                if (unitType == null) {
                    unitType = root.getUnitType();
                }
                if (modifiers == null) {
                    modifiers = root.getModifiers();
                }
                if (enclosingType == null) {
                    enclosingType = root.getEnclosingType();
                }
                if (codeUnitDetails == null) {
                    // Not cached; the root's details are read again on every call.
                    codeUnitDetails = type -> root.getCodeUnitDetails();
                }
                // The instance shares the root's table, so it is resolved as soon as the root's is.
                if (parents == null) {
                    parents = type -> root.parents();
                }
                if (methods == null) {
                    // Built once, on the first methods() call. This lets the root's table be
                    // completed after the instance is created. The cast holds because this
                    // initializer is only installed on a GenericTypeInfo.
                    methods = Initializers.memoize(type -> createInstanceMethods((GenericTypeInfo) type));
                }
            }
            return new GenericTypeInfo(this);
        }
    }
}
