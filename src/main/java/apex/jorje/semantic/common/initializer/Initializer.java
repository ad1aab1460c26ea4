package apex.jorje.semantic.common.initializer;

/**
 * Produces a T for its owner, the context C.
 */
@FunctionalInterface
public interface Initializer<T, C> {
    /**
     * Implementations may ignore the context. Memoized ones use only the first context they get.
     */
    T get(C context);
}
