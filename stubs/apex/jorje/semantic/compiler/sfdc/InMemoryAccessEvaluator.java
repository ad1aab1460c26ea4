package apex.jorje.semantic.compiler.sfdc;

import apex.jorje.semantic.compiler.Namespace;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the host's permission checks (AccessEvaluator), which are not part of this library:
 * it answers from the namespaces and permissions its caller grants; nothing is granted by default.
 */
public class InMemoryAccessEvaluator implements AccessEvaluator {
    private final Set<Namespace> reservedNamespaces = new HashSet<>();
    private final Set<PlaceholderOrgPerm> permissions = EnumSet.noneOf(PlaceholderOrgPerm.class);

    public InMemoryAccessEvaluator reserve(Namespace namespace) {
        reservedNamespaces.add(namespace);
        return this;
    }

    public InMemoryAccessEvaluator grant(PlaceholderOrgPerm perm) {
        permissions.add(perm);
        return this;
    }

    @Override
    public boolean isReservedNamespace(Namespace namespace) {
        return reservedNamespaces.contains(namespace);
    }

    @Override
    public boolean hasPermission(PlaceholderOrgPerm perm) {
        return permissions.contains(perm);
    }
}
