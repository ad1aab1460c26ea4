package apex.jorje.semantic.ast.statement;

import apex.jorje.semantic.ast.AstNode;

/**
 * A statement of a method body.
 */
public abstract class Statement implements AstNode {
}
