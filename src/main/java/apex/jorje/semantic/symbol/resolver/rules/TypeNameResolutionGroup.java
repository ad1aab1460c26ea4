package apex.jorje.semantic.symbol.resolver.rules;

import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.List;

/**
 * The rules for names of one part count, in precedence order.
 */
public class TypeNameResolutionGroup {
    private final List<TypeNameResolveRule> rules;

    /**
     * Package-private; groups are built only by TypeNameResolutionOrders. The copy keeps later
     * changes to the caller's list out, and Guava rejects null rules.
     */
    TypeNameResolutionGroup(List<TypeNameResolveRule> rules) {
        this.rules = ImmutableList.copyOf(rules);
    }

    public Collection<TypeNameResolveRule> getRules() {
        return rules;
    }
}
