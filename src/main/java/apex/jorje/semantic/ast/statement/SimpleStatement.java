package apex.jorje.semantic.ast.statement;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.context.Emitter;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.Scope;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * A statement whose byte code is written by overriding emit. It has nothing to validate and takes
 * its defining type and location from its parent.
 */
public class SimpleStatement extends Statement {

    /**
     * YES when the statement ends every path with its own return instruction.
     */
    public enum Returnable {
        YES,
        NO
    }

    private final AstNode parent;

    /**
     * Defaults to Returnable.NO.
     */
    public SimpleStatement(AstNode parent) {
        this(parent, Returnable.NO);
    }

    public SimpleStatement(AstNode parent, Returnable returnable) {
        this.parent = parent;
    }

    @Override
    public <T extends Scope> void traverse(AstVisitor<T> visitor, T scope) {
        // No children; visit's return value is not used.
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
        // Defining type and location are read from the parent on each call.
        return parent.getDefiningType();
    }

    @Override
    public Loc getLoc() {
        return parent.getLoc();
    }
}
