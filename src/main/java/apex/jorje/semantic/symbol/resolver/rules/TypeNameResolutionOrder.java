/*
 * Maps a type name's part count to its rule group, held in an immutable copy of the list it was
 * given.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * One rule group per part count, from 1 to size().
 */
public class TypeNameResolutionOrder {
    private final List<TypeNameResolutionGroup> groups;

    TypeNameResolutionOrder(List<TypeNameResolutionGroup> groups) {
        this.groups = ImmutableList.copyOf(groups);
    }

    /**
     * Part counts start at 1, so a count of 2 reads index 1. A count outside 1..size() makes
     * List.get throw IndexOutOfBoundsException, which hasRule lets a caller rule out first.
     */
    public TypeNameResolutionGroup getRule(int partCount) {
        return groups.get(partCount - 1);
    }

    public boolean hasRule(int partCount) {
        return partCount >= 1 && partCount <= size();
    }

    public int size() {
        return groups.size();
    }
}
