package apex.jorje.semantic.ast.modifier.rule;

/**
 * The rules an annotation is checked against. EMPTY has none, so nothing is checked.
 */
public final class AnnotationRuleGroup {
    /**
     * The only instance; the private constructor allows no other.
     */
    public static final AnnotationRuleGroup EMPTY = new AnnotationRuleGroup();

    private AnnotationRuleGroup() {
    }
}
