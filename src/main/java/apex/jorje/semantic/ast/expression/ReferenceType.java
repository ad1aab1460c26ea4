package apex.jorje.semantic.ast.expression;

/**
 * What a name is referenced as: METHOD for the qualifier of a method call, NONE otherwise.
 */
public enum ReferenceType {
    NONE,
    /**
     * METHOD marks a name that qualifies a call, such as the a in a.b().
     */
    METHOD
}
