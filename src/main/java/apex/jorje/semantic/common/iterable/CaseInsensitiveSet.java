/*
 * Holds a fixed set of names that the builder lower-cases, so contains matches any spelling of an
 * added name. Iteration and size come from the stored set, so they show lower-case forms. The set
 * has no add of its own, so changing it after build throws.
 */
package apex.jorje.semantic.common.iterable;

import com.google.common.collect.ImmutableSet;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;

/**
 * An immutable set of Strings whose contains ignores case. Elements are kept lower-cased.
 */
public final class CaseInsensitiveSet extends AbstractSet<String> {
    private final Set<String> lowerNames;

    private CaseInsensitiveSet(Set<String> lowerNames) {
        this.lowerNames = lowerNames;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public boolean contains(Object o) {
        // Non-String arguments, null included, give false instead of throwing.
        return o instanceof String && lowerNames.contains(((String) o).toLowerCase());
    }

    @Override
    public Iterator<String> iterator() {
        return lowerNames.iterator();
    }

    @Override
    public int size() {
        return lowerNames.size();
    }

    public static final class Builder {
        private final ImmutableSet.Builder<String> names = ImmutableSet.builder();

        private Builder() {
        }

        public Builder add(String name) {
            // Names that differ only in case, such as Foo and FOO, collapse into one element, and
            // a null name throws.
            names.add(name.toLowerCase());
            return this;
        }

        public Set<String> build() {
            return new CaseInsensitiveSet(names.build());
        }
    }
}
