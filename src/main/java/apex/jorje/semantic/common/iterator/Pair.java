/*
 * A fixed two-value holder whose equals and hashCode compare both parts and allow nulls, so pairs
 * can serve as map or set keys.
 */
package apex.jorje.semantic.common.iterator;

import java.util.Objects;

/**
 * An immutable pair of values.
 */
public final class Pair<L, R> {
    public final L left;
    public final R right;

    public Pair(L left, R right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>) o;
        return Objects.equals(left, other.left) && Objects.equals(right, other.right);
    }

    @Override
    public int hashCode() {
        // Objects.hash agrees with equals, so equal pairs hash alike, nulls included.
        return Objects.hash(left, right);
    }

    @Override
    public String toString() {
        return "(" + left + ", " + right + ")";
    }
}
