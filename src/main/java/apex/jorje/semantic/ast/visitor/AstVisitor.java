package apex.jorje.semantic.ast.visitor;

import apex.jorje.semantic.ast.member.Field;
import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.ast.member.Property;
import apex.jorje.semantic.ast.member.bridge.BridgeMethodCreator;
import apex.jorje.semantic.ast.modifier.ModifierNode;
import apex.jorje.semantic.ast.statement.SimpleStatement;

/**
 * visit returns whether to descend into the node's children; visitEnd runs after them. By default
 * every node is entered and nothing is done, so a visitor overrides only what it needs.
 */
public abstract class AstVisitor<T extends Scope> {

    public boolean visit(Property node, T scope) {
        return true;
    }

    public void visitEnd(Property node, T scope) {
    }

    public boolean visit(BridgeMethodCreator node, T scope) {
        return true;
    }

    public void visitEnd(BridgeMethodCreator node, T scope) {
    }

    /**
     * Returning false skips the body; Method.traverse still calls visitEnd.
     */
    public boolean visit(Method node, T scope) {
        return true;
    }

    public void visitEnd(Method node, T scope) {
    }

    public boolean visit(Field node, T scope) {
        return true;
    }

    public void visitEnd(Field node, T scope) {
    }

    public boolean visit(ModifierNode node, T scope) {
        return true;
    }

    public void visitEnd(ModifierNode node, T scope) {
    }

    public boolean visit(SimpleStatement node, T scope) {
        return true;
    }

    public void visitEnd(SimpleStatement node, T scope) {
    }
}
