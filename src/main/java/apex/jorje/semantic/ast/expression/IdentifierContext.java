package apex.jorje.semantic.ast.expression;

/**
 * Where a name is looked up: on a type (STATIC), on an object (OBJECT), or inside the referencing
 * type (NONE).
 */
public enum IdentifierContext {
    STATIC,
    OBJECT,
    /**
     * The lookups in Example all pass OBJECT.
     */
    NONE
}
