package apex.jorje.semantic.common;

/**
 * Results of operations that yield no value: success or an error message.
 */
public final class VoidResult {
    private VoidResult() {
    }

    public static Result<Void> of() {
        // Success is the shared empty Result, so hasResult is false on success; test hasError
        // instead.
        return Result.empty();
    }

    public static Result<Void> error(String message) {
        return Result.error(message);
    }
}
