/*
 * Rewrites types by replacing type-parameter placeholders (ArgumentTypeInfo), either by erasing
 * them to Object or by substituting values from a map. Each conversion is a visitor. It recurses
 * into a GenericTypeInfo's arguments and rebuilds the generic with GenericTypeInfoFactory.create
 * around the original. All other types are returned unchanged. getResolutionMap builds the
 * substitution map by pairing a root type's placeholder arguments with a target generic's concrete
 * arguments; that map is then fed to the map-based convertType and convertParameters. The
 * parameter converters build new Parameter objects that keep the defining type, name and modifiers
 * and change only the type.
 */
package apex.jorje.semantic.symbol.type.common;

import apex.jorje.semantic.ast.member.Parameter;
import apex.jorje.semantic.common.iterable.MoreIterables;
import apex.jorje.semantic.common.iterator.EqualPairIterator;
import apex.jorje.semantic.common.iterator.Pair;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

import com.google.common.base.Equivalence;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ArgumentTypeInfoConverter {

    /**
     * Erases placeholders in each parameter type to Object and returns a new immutable list in the
     * same order.
     */
    public static List<Parameter> convertParameters(List<Parameter> parameters) {
        ImmutableList.Builder<Parameter> builder = ImmutableList.builder();
        for (Parameter parameter : parameters) {
            builder.add(Parameter.builder()
                                 .setDefiningType(parameter.getDefiningType())
                                 .setType(convertType(parameter.getType()))
                                 .setName(parameter.getName())
                                 .setModifiers(parameter.getModifierInfo())
                                 .build());
        }
        return builder.build();
    }

    /**
     * Substitutes each parameter type through the map; it fails with IllegalArgumentException if
     * any parameter mentions a placeholder that has no mapping.
     */
    public static List<Parameter> convertParameters(
            final Map<Equivalence.Wrapper<? extends TypeInfo>, TypeInfo> oldTypeToNewType,
            final List<Parameter> parameters) {
        ImmutableList.Builder<Parameter> builder = ImmutableList.builder();
        for (Parameter parameter : parameters) {
            builder.add(Parameter.builder()
                                 .setDefiningType(parameter.getDefiningType())
                                 .setType(convertType(oldTypeToNewType, parameter.getType()))
                                 .setName(parameter.getName())
                                 .setModifiers(parameter.getModifierInfo())
                                 .build());
        }
        return builder.build();
    }

    /**
     * Keys are equivalence wrappers, so placeholders match by type equivalence rather than by
     * object identity. With {T→String}, Map<T, List<T>> becomes Map<String, List<String>>.
     */
    public static TypeInfo convertType(final Map<Equivalence.Wrapper<? extends TypeInfo>, TypeInfo> oldTypeToNewType,
            TypeInfo type) {
        return type.accept(new TypeInfoVisitor.Default<TypeInfo>() {
            @Override
            protected TypeInfo _default(TypeInfo type) {
                return type;
            }

            @Override
            public TypeInfo visit(GenericTypeInfo type) {
                List<TypeInfo> transformedArgumentTypes = Lists.newArrayList();
                for (TypeInfo argumentType : type.getTypeArguments()) {
                    transformedArgumentTypes.add(convertType(oldTypeToNewType, argumentType));
                }
                return GenericTypeInfoFactory.create(type, transformedArgumentTypes);
            }

            @Override
            public TypeInfo visit(ArgumentTypeInfo type) {
                // The wrapper is looked up twice, once to test and once to fetch, so a key that is
                // present but mapped to a value is returned as is.
                if (oldTypeToNewType.containsKey(type.getEquivalenceWrapper())) {
                    return oldTypeToNewType.get(type.getEquivalenceWrapper());
                }

                // The message lists the known placeholders by Apex name, for example "[K,V]", to
                // show which mappings were available.
                throw new IllegalArgumentException(
                        "Could not convert type " + type + ". No Mapping found. Known types are: "
                                + TypeInfoEquivalence.unwrapSet(oldTypeToNewType.keySet()).stream()
                                                     .map(TypeInfo.TO_APEX_NAME)
                                                     .collect(Collectors.joining(",", "[", "]")));
            }
        });
    }

    /**
     * Full erasure: every placeholder at any depth becomes Object, so Map<K, List<V>> becomes
     * Map<Object, List<Object>>.
     */
    public static TypeInfo convertType(TypeInfo type) {
        return type.accept(new TypeInfoVisitor.Default<TypeInfo>() {
            @Override
            public TypeInfo visit(GenericTypeInfo type) {
                List<TypeInfo> transformedArgumentTypes = Lists.newArrayList();
                for (TypeInfo argumentType : type.getTypeArguments()) {
                    transformedArgumentTypes.add(convertType(argumentType));
                }
                return GenericTypeInfoFactory.create(type, transformedArgumentTypes);
            }

            @Override
            protected TypeInfo _default(TypeInfo type) {
                return type;
            }

            @Override
            public TypeInfo visit(ArgumentTypeInfo type) {
                return TypeInfos.OBJECT;
            }
        });
    }

    /**
     * Applies convertListSetMapType to each type and returns an immutable list in the same order.
     */
    public static List<TypeInfo> convertListSetMapTypes(List<TypeInfo> types) {
        return types.stream()
                   .map(ArgumentTypeInfoConverter::convertListSetMapType)
                   .collect(MoreIterables.toImmutableList());
    }

    /**
     * Recurses only through LIST, SET and MAP generics. Other generics are kept whole, with their
     * arguments unchanged. So Map<T, Foo<T>> becomes Map<Object, Foo<T>>, while a bare placeholder
     * becomes Object.
     */
    public static TypeInfo convertListSetMapType(TypeInfo type) {
        return type.accept(new TypeInfoVisitor.Default<TypeInfo>() {
            @Override
            public TypeInfo visit(GenericTypeInfo type) {
                switch (type.getBasicType()) {
                    case LIST:
                    case SET:
                    case MAP:
                        List<TypeInfo> transformedArgumentTypes = Lists.newArrayList();
                        for (TypeInfo argumentType : type.getTypeArguments()) {
                            transformedArgumentTypes.add(convertListSetMapType(argumentType));
                        }
                        return GenericTypeInfoFactory.create(type, transformedArgumentTypes);
                    default:
                        return type;
                }
            }

            @Override
            protected TypeInfo _default(TypeInfo type) {
                return type;
            }

            @Override
            public TypeInfo visit(ArgumentTypeInfo type) {
                return TypeInfos.OBJECT;
            }
        });
    }

    /**
     * Pairs the two argument lists by position. With root Map<K,V> and target Map<String,Integer>,
     * the result is {K→String, V→Integer}. ImmutableMap.Builder.build throws
     * IllegalArgumentException if the same placeholder appears twice in the root.
     */
    public static Map<Equivalence.Wrapper<? extends TypeInfo>, TypeInfo> getResolutionMap(GenericTypeInfo targetType,
            TypeInfo rootUnreifiedType) {
        final ImmutableMap.Builder<Equivalence.Wrapper<? extends TypeInfo>, TypeInfo> builder = ImmutableMap.builder();
        for (Pair<TypeInfo, TypeInfo> pair : EqualPairIterator.iterable(rootUnreifiedType.getTypeArguments(),
                targetType.getTypeArguments())) {
            // Each root argument must itself be a placeholder; a concrete type in the root raises
            // IllegalArgumentException naming its class.
            pair.left.accept(new TypeInfoVisitor.Default<Void>() {
                @Override
                protected Void _default(TypeInfo type) {
                    throw new IllegalArgumentException(
                            "The placeholder type must only contain ArgumentTypeInfo, but found a type of class: "
                                    + pair.left.getClass().getSimpleName());
                }

                @Override
                public Void visit(ArgumentTypeInfo type) {
                    builder.put(type.getEquivalenceWrapper(), pair.right);
                    return null;
                }
            });
        }
        return builder.build();
    }
}
