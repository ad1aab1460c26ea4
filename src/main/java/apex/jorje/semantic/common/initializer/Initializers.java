package apex.jorje.semantic.common.initializer;

public final class Initializers {
    private Initializers() {
    }

    /**
     * Always returns the given instance, whatever the context.
     */
    public static <T, C> Initializer<T, C> ofInstance(T instance) {
        return context -> instance;
    }

    /**
     * Calls the delegate on the first get only and returns that value from then on.
     */
    public static <T, C> Initializer<T, C> memoize(Initializer<T, C> delegate) {
        return new Initializer<T, C>() {
            private T value;
            // A separate flag lets a null result be cached too, so the delegate runs only once.
            private boolean done;

            @Override
            public synchronized T get(C context) {
                // Later contexts are ignored. If the delegate throws, done stays false and the
                // next get retries.
                if (!done) {
                    value = delegate.get(context);
                    done = true;
                }
                return value;
            }
        };
    }
}
