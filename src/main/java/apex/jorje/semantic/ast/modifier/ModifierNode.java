/*
 * A leaf tree node wrapping a modifier group. Traversal visits it with no children, validation and
 * emission do nothing, its defining type comes from the parent node and its location is the
 * group's own.
 */
package apex.jorje.semantic.ast.modifier;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.context.Emitter;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.Scope;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * The tree node of a modifier group. It emits nothing; the modifier rules are checked elsewhere.
 */
public class ModifierNode implements AstNode {
    private final AstNode parent;
    private final ModifierGroup modifiers;

    public ModifierNode(AstNode parent, ModifierGroup modifiers) {
        this.parent = parent;
        this.modifiers = modifiers;
    }

    @Override
    public <T extends Scope> void traverse(AstVisitor<T> visitor, T scope) {
        // The result of visit is ignored since there is nothing to descend into.
        visitor.visit(this, scope);
        visitor.visitEnd(this, scope);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
    }

    @Override
    public void emit(Emitter emitter) {
    }

    @Override
    public TypeInfo getDefiningType() {
        return parent.getDefiningType();
    }

    @Override
    public Loc getLoc() {
        // A group built without setLoc reports a synthetic location here.
        return modifiers.getLoc();
    }
}
