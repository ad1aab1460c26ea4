package apex.jorje.semantic.compiler.sfdc;

import apex.jorje.semantic.compiler.Namespace;

/**
 * Permission queries answered by the host.
 */
public interface AccessEvaluator {
    /**
     * Both answers come from the host, not from compiler state.
     */
    boolean isReservedNamespace(Namespace namespace);

    boolean hasPermission(PlaceholderOrgPerm perm);
}
