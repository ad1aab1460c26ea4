/*
 * Small helpers over iterables and streams: collectors into Guava immutable lists and sets, a test
 * that no item matches a predicate, and a conversion of items to strings.
 */
package apex.jorje.semantic.common.iterable;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collector;

public final class MoreIterables {
    private MoreIterables() {
    }

    public static <T> Collector<T, ?, ImmutableList<T>> toImmutableList() {
        return ImmutableList.toImmutableList();
    }

    public static <T> Collector<T, ?, ImmutableSet<T>> toImmutableSet() {
        return ImmutableSet.toImmutableSet();
    }

    /**
     * True when no item matches the predicate.
     */
    public static <T> boolean ensureNone(Iterable<T> items, Predicate<? super T> predicate) {
        // Stops at the first match, and an empty iterable gives true.
        for (T item : items) {
            if (predicate.test(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * String.valueOf of each item, in order.
     */
    public static List<String> toString(Iterable<?> items) {
        ImmutableList.Builder<String> builder = ImmutableList.builder();
        for (Object item : items) {
            // String.valueOf turns a null item into the text null, which keeps the ImmutableList
            // builder from rejecting a null element.
            builder.add(String.valueOf(item));
        }
        return builder.build();
    }
}
