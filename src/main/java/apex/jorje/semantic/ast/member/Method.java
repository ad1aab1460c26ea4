/*
 * A method node whose MethodInfo is produced lazily: the constructor stores a function of the
 * SymbolResolver, and resolve() applies it once, so the info exists only after resolution.
 * Validation and emission both go through the body, and the method is marked invalid when its body
 * is. Emission is skipped entirely for a method whose generated info says it is not emitted.
 */
package apex.jorje.semantic.ast.member;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.context.Emitter;
import apex.jorje.semantic.ast.statement.Statement;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.Scope;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.function.Function;

/**
 * A method node: its body and the MethodInfo that resolve() builds once.
 */
public class Method implements AstNode {
    private final TypeInfo definingType;
    private final Loc loc;
    private final Function<SymbolResolver, MethodInfo> infoSource;
    private final Statement body;

    private MethodInfo methodInfo;

    Method(AstNode definingNode, Function<SymbolResolver, MethodInfo> infoSource, Statement body) {
        // The defining type and location are copied from the defining node once, at construction.
        this.definingType = definingNode.getDefiningType();
        this.loc = definingNode.getLoc();
        this.infoSource = infoSource;
        this.body = body;
    }

    public void resolve(SymbolResolver symbols) {
        assert methodInfo == null : "method already resolved";
        methodInfo = infoSource.apply(symbols);
    }

    public MethodInfo getMethodInfo() {
        assert methodInfo != null : "method not resolved";
        return methodInfo;
    }

    @Override
    public <T extends Scope> void traverse(AstVisitor<T> visitor, T scope) {
        // The body is visited only when visit returns true; visitEnd runs either way.
        if (visitor.visit(this, scope)) {
            body.traverse(visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        scope.push(this);
        try {
            body.validate(symbols, scope);
            // Body errors are reported on the body; this mirrors them as a plain invalid mark on
            // the method.
            if (scope.getErrors().isInvalid(body)) {
                scope.getErrors().markInvalid(this);
            }
        } finally {
            scope.pop(this);
        }
    }

    /**
     * The body writes its own return instruction; nothing is appended after it.
     */
    @Override
    public void emit(Emitter emitter) {
        MethodInfo info = getMethodInfo();
        if (!info.getGenerated().isEmitted) {
            return;
        }
        // The order is beginMethod, then the body, then endMethod.
        emitter.beginMethod(info);
        body.emit(emitter);
        emitter.endMethod();
    }

    @Override
    public TypeInfo getDefiningType() {
        return definingType;
    }

    @Override
    public Loc getLoc() {
        return loc;
    }
}
