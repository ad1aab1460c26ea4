package apex.jorje.semantic.common;

/**
 * The outcome of an operation: a value, an error message, or neither (a plain miss).
 */
public class Result<T> {
    /**
     * One shared instance serves every empty(). The unchecked cast there holds because it carries
     * no value.
     */
    private static final Result<?> EMPTY = new Result<>(null, null);

    private final T value;
    private final String error;

    protected Result(T value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <T> Result<T> of(T value) {
        return new Result<>(value, null);
    }

    public static <T> Result<T> error(String message) {
        return new Result<>(null, message);
    }

    @SuppressWarnings("unchecked")
    public static <T> Result<T> empty() {
        return (Result<T>) EMPTY;
    }

    /**
     * @return true for a value or an error, false for a plain miss only.
     */
    public boolean hasResult() {
        // Result.of(null) also gives false, so a null value cannot be told from a miss.
        return value != null || error != null;
    }

    public boolean hasError() {
        return error != null;
    }

    public T get() {
        return value;
    }

    public String getError() {
        return error;
    }

    /**
     * Throws IllegalStateException carrying the message. A miss or a value passes.
     */
    public void throwIfError() {
        if (hasError()) {
            throw new IllegalStateException(error);
        }
    }
}
