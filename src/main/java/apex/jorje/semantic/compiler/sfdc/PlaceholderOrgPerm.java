package apex.jorje.semantic.compiler.sfdc;

/**
 * Org permissions the compiler asks the host about.
 */
public enum PlaceholderOrgPerm {
    /**
     * Passed to AccessEvaluator.hasPermission.
     */
    VISUAL_FORCE_APEX_TESTING
}
