package apex.jorje.services.exception;

import apex.jorje.data.Loc;

/**
 * The base of all compile errors: a message at a source position.
 */
public abstract class CompilationException extends RuntimeException {
    private final Loc loc;

    /**
     * Unchecked, so compile errors pass through callers without throws clauses.
     */
    protected CompilationException(Loc loc, String message) {
        super(message);
        this.loc = loc;
    }

    public Loc getLoc() {
        return loc;
    }
}
