package apex.jorje.semantic.exception;

/**
 * Thrown where the code reaches a case it was written never to reach.
 */
public class UnexpectedCodePathException extends RuntimeException {
    /**
     * Unchecked, so methods throw it without declaring it.
     */
    public UnexpectedCodePathException() {
    }

    public UnexpectedCodePathException(String message) {
        super(message);
    }
}
