/*
 * Pairs up two lists of equal length element by element. iterable checks the lengths once, then
 * hands out a fresh iterator on every call, and each iterator keeps its own position.
 */
package apex.jorje.semantic.common.iterator;

import com.google.common.base.Preconditions;
import com.google.common.collect.AbstractIterator;

import java.util.List;

/**
 * Walks two lists of the same length side by side, yielding (left[i], right[i]).
 */
public class EqualPairIterator<L, R> extends AbstractIterator<Pair<L, R>> {
    private final List<L> left;
    private final List<R> right;
    private int index;

    private EqualPairIterator(List<L> left, List<R> right) {
        this.left = left;
        this.right = right;
    }

    /**
     * Throws IllegalArgumentException when the lists differ in length.
     */
    public static <L, R> Iterable<Pair<L, R>> iterable(List<L> left, List<R> right) {
        // Sizes are compared once, when the Iterable is made. For lists of 3 and 2 items this
        // throws with the message lists differ in length: 3 and 2.
        Preconditions.checkArgument(left.size() == right.size(),
            "lists differ in length: %s and %s", left.size(), right.size());
        return () -> new EqualPairIterator<>(left, right);
    }

    @Override
    protected Pair<L, R> computeNext() {
        // Only the left list's size bounds the walk, which relies on the equal lengths checked in
        // iterable.
        if (index >= left.size()) {
            return endOfData();
        }
        Pair<L, R> pair = new Pair<>(left.get(index), right.get(index));
        index++;
        return pair;
    }
}
