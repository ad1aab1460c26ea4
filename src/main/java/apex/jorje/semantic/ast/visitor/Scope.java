package apex.jorje.semantic.ast.visitor;

/**
 * The state a visitor carries through a traversal.
 */
public interface Scope {
}
