/*
 * Carries validation errors and a stack of the nodes being validated; each node pushes itself on
 * entry and pops in finally.
 */
package apex.jorje.semantic.ast.visitor;

import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.exception.Errors;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The stack of nodes being validated, and the errors they report.
 */
public class ValidationScope implements Scope {
    private final Errors errors;
    private final Deque<AstNode> nodes = new ArrayDeque<>();

    public ValidationScope(Errors errors) {
        this.errors = errors;
    }

    public void push(AstNode node) {
        nodes.push(node);
    }

    public void pop(AstNode node) {
        AstNode top = nodes.pop();
        // Pops must match pushes in reverse order; with assertions enabled, popping a different
        // node fails.
        assert top == node : "popped a node that is not on top";
    }

    public Errors getErrors() {
        return errors;
    }
}
