package apex.jorje.semantic.symbol.type;

/**
 * A modifier keyword or an annotation, both of which are written on declarations.
 */
public interface ModifierOrAnnotationTypeInfo extends TypeInfo {
}
