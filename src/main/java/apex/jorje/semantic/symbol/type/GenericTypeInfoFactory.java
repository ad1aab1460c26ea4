package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.symbol.type.common.GenericTypeInfoUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Creates instances of generic types, such as List<String> from List.
 */
public final class GenericTypeInfoFactory {
    private GenericTypeInfoFactory() {
    }

    /**
     * With no arguments the list is empty, so the result is unresolved.
     */
    public static TypeInfo create(TypeInfo base, TypeInfo... typeArguments) {
        return create(base, Arrays.asList(typeArguments));
    }

    /**
     * Reifies the root of base, so an instance such as List<T> gives List<newArguments>. The
     * result is unresolved when base or an argument is unresolved, when there are no arguments,
     * or when the root does not take exactly that many.
     */
    public static TypeInfo create(TypeInfo base, List<TypeInfo> typeArguments) {
        // The root is read first so that the count check uses the generic's own parameters.
        // List<String> as base still compares against the single T of List.
        TypeInfo root = GenericTypeInfoUtil.getRootType(base);
        if (!base.isResolved()
                || typeArguments.isEmpty()
                || typeArguments.stream().anyMatch(type -> !type.isResolved())
                || root.getTypeArguments().size() != typeArguments.size()) {
            return UnresolvedTypeInfoFactory.create(base, typeArguments);
        }
        // The result is built on the root, not on base, so List<String> with [Integer] gives
        // List<Integer>.
        return GenericTypeInfo.builder()
                .setUnreifiedType(root)
                .setTypeArguments(typeArguments)
                .buildResolved();
    }
}
