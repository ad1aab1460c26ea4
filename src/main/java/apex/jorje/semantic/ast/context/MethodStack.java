/*
 * Tracks the methods currently being written, innermost first. Emitter pushes a context in
 * beginMethod and pops it in endMethod, and TypeConversion peeks to find the defining type of the
 * method being written.
 */
package apex.jorje.semantic.ast.context;

import apex.jorje.semantic.symbol.member.method.MethodInfo;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The methods being emitted, innermost on top.
 */
public class MethodStack {
    /**
     * ArrayDeque pushes and pops at the head, so the head is always the innermost method.
     */
    private final Deque<MethodContext> contexts = new ArrayDeque<>();

    public void push(MethodContext context) {
        contexts.push(context);
    }

    public MethodContext pop() {
        return contexts.pop();
    }

    public MethodContext peek() {
        // Only checked with assertions on; otherwise an empty stack makes peek return null, while
        // pop on an empty stack throws NoSuchElementException.
        assert !contexts.isEmpty() : "no method is being emitted";
        return contexts.peek();
    }

    public static class MethodContext {
        private final MethodInfo methodInfo;

        public MethodContext(MethodInfo methodInfo) {
            this.methodInfo = methodInfo;
        }

        public MethodInfo getMethodInfo() {
            return methodInfo;
        }
    }
}
