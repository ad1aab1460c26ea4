package apex.jorje.semantic.exception;

import apex.jorje.data.Loc;
import apex.jorje.services.exception.CompilationException;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * A compile error found while checking the meaning of the source.
 */
public class SemanticException extends CompilationException {
    public SemanticException(Loc loc, String message) {
        super(loc, message);
    }

    /**
     * One exception per message, all at the given loc, in order.
     */
    public static List<SemanticException> create(Loc loc, List<String> messages) {
        // An empty message list gives an empty list. Duplicate messages each get their own
        // exception.
        ImmutableList.Builder<SemanticException> builder = ImmutableList.builder();
        for (String message : messages) {
            builder.add(new SemanticException(loc, message));
        }
        return builder.build();
    }
}
