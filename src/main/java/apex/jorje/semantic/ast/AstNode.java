package apex.jorje.semantic.ast;

import apex.jorje.semantic.ast.context.Emitter;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.Scope;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * A node of the semantic tree. traverse calls visitEnd even when visit returns false; validate
 * pushes the node on the scope while its children are checked; emit writes the node's byte code.
 */
public interface AstNode extends Locatable {
    <T extends Scope> void traverse(AstVisitor<T> visitor, T scope);

    /**
     * The node is on the scope while its children are checked.
     */
    void validate(SymbolResolver symbols, ValidationScope scope);

    void emit(Emitter emitter);

    /**
     * AccessorFactory uses the property's defining type as the defining type of both accessors.
     */
    TypeInfo getDefiningType();
}
