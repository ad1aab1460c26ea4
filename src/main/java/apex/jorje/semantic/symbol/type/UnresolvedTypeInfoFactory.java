/*
 * Builds type descriptors that are marked unresolved, for names or generic types that are not yet
 * bound to a real definition. Every name-based overload ends in create(String): identifier lists
 * are mapped to name strings, string lists are joined with dots, and the joined text becomes the
 * bytecode name. The generic overloads wrap a root type and its type arguments in an unresolved
 * GenericTypeInfo. Two shared placeholders, a plain type and an annotation type both named
 * "!Unresolved!", are built once when the class loads and returned by get and getAnnotation.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.modifier.rule.AnnotationRuleGroup;
import apex.jorje.semantic.common.iterable.MoreIterables;
import apex.jorje.semantic.common.util.StringUtil;

import java.util.Arrays;
import java.util.List;

public class UnresolvedTypeInfoFactory {

    /**
     * Only static factories are offered, so no instance is ever created.
     */
    private UnresolvedTypeInfoFactory() {

    }

    public static GenericTypeInfo create(TypeInfo type, TypeInfo... typeArguments) {
        return create(type, Arrays.asList(typeArguments));
    }

    /**
     * The type arguments are passed to the builder as given, in order, next to the root type.
     */
    public static GenericTypeInfo create(TypeInfo type, List<TypeInfo> typeArguments) {
        return GenericTypeInfo.builder().setUnreifiedType(type)
                              .setTypeArguments(typeArguments)
                              .buildUnresolved();
    }

    public static TypeInfo createFromIdentifiers(List<Identifier> className) {
        return create(className.stream()
                               .map(StringUtil.IDENTIFIER_TO_NAME)
                               .collect(MoreIterables.toImmutableList()));
    }

    public static TypeInfo create(String... names) {
        return create(Arrays.asList(names));
    }

    public static TypeInfo create(List<String> names) {
        // Parts are joined in order, so ["System", "List"] becomes the single name "System.List".
        return create(String.join(".", names));
    }

    /**
     * The name becomes the bytecode name as given, and the type is marked unresolved.
     */
    public static TypeInfo create(String name) {
        return StandardTypeInfoImpl.builder()
                                   .setApexByteCodeName(name)
                                   .buildUnresolved();
    }

    /**
     * Built once and shared, so every caller of get receives the same instance.
     */
    private static final TypeInfo UNRESOLVED = create("!Unresolved!");

    public static TypeInfo get() {
        return UNRESOLVED;
    }

    /**
     * The annotation placeholder uses the empty annotation rule group, so no annotation rules are
     * attached to it.
     */
    private static final ModifierOrAnnotationTypeInfo ANNOTATION_UNRESOLVED =
        StandardAnnotationTypeInfo.builder()
                                  .setApexByteCodeName("!Unresolved!")
                                  .setRuleGroup(AnnotationRuleGroup.EMPTY)
                                  .buildUnresolved();

    public static ModifierOrAnnotationTypeInfo getAnnotation() {
        return ANNOTATION_UNRESOLVED;
    }

}
