package apex.jorje.semantic.exception;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.common.Result;
import apex.jorje.services.exception.CompilationException;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Collects the errors of one compilation and the AST nodes found invalid. Nodes are compared by
 * identity.
 */
public class Errors {
    private final List<CompilationException> errors = new ArrayList<>();
    /**
     * Identity set, so two equal but distinct nodes are marked separately.
     */
    private final Set<AstNode> invalidNodes = Sets.newIdentityHashSet();

    /**
     * Records the result's error at loc and marks the node invalid; does nothing on success.
     */
    public void addIfError(AstNode node, Loc loc, Result<?> result) {
        if (result.hasError()) {
            addError(loc, result.getError());
            // Only a result with an error marks the node.
            invalidNodes.add(node);
        }
    }

    /**
     * Records the error without marking any node invalid.
     */
    public void addError(Loc loc, String message) {
        errors.add(new SemanticException(loc, message));
    }

    /**
     * True when any of the nodes is marked invalid.
     */
    public boolean isInvalid(AstNode... nodes) {
        // With no nodes given, returns false.
        for (AstNode node : nodes) {
            if (invalidNodes.contains(node)) {
                return true;
            }
        }
        return false;
    }

    public void markInvalid(AstNode node) {
        invalidNodes.add(node);
    }

    /**
     * Marks the node invalid and records the message at the node's loc.
     */
    public void markInvalid(AstNode node, String message) {
        markInvalid(node);
        addError(node.getLoc(), message);
    }

    public List<CompilationException> getErrors() {
        // Returns a snapshot; errors added later do not appear in it.
        return ImmutableList.copyOf(errors);
    }
}
