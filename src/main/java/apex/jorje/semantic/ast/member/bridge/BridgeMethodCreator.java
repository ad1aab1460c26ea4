/*
 * Builds synthetic bridge methods for the user defined methods of one type and serves as the AST
 * node that owns them. The constructor records the defining type, the method list and the bridge
 * set. createMethods must run before validate and emit: it asks each bridge whether each method
 * needs one, then creates, resolves and stores every needed bridge in one immutable list.
 * traverse, validate and emit walk that list in order, and one method can yield several bridges,
 * one for each bridge whose required check passes.
 */
package apex.jorje.semantic.ast.member.bridge;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.context.Emitter;
import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.Scope;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Set;

public class BridgeMethodCreator implements AstNode {

    // CHECKSTYLE:OFF
    // These are all the default bridge methods to apply
    // when making synthetic bridge methods.
    private static final Set<Bridge> BRIDGES = ImmutableSet.of(
        HashCodeBridge.get(),
        EqualsBridge.get(),
        InheritanceBridge.get(),
        InterfaceBridge.get(),
        InterfaceErasedBridge.get()
    );
    // CHECKSTYLE:ON

    private final List<Method> methods;
    /**
     * Bridges checked against every method; the public constructor passes the default set, while
     * the package-private one accepts any other set.
     */
    private final Set<Bridge> bridges;

    private final TypeInfo definingType;
    /**
     * Stays null until createMethods runs; traverse skips the children while it is null.
     */
    private List<Method> bridgeMethods;

    public BridgeMethodCreator(AstNode definingNode, List<Method> methods) {
        this(definingNode, methods, BRIDGES);
    }

    BridgeMethodCreator(AstNode definingNode, List<Method> methods, Set<Bridge> bridges) {
        this.definingType = definingNode.getDefiningType();
        this.methods = methods;
        this.bridges = bridges;
    }

    public void createMethods(SymbolResolver symbols) {
        ImmutableList.Builder<Method> builder = ImmutableList.builder();

        // Create each of the bridges required for each user defined method.
        for (Method method : methods) {
            // Only methods whose Generated value marks them as user defined get bridges.
            if (!method.getMethodInfo().getGenerated().isUserDefined) {
                continue;
            }

            for (Bridge bridge : bridges) {
                if (bridge.required(method.getMethodInfo())) {
                    Method bridgeMethod = bridge.create(this, method.getMethodInfo());
                    // Each bridge is resolved against the symbols as soon as it is made, before
                    // validate or emit reaches it.
                    bridgeMethod.resolve(symbols);
                    builder.add(bridgeMethod);
                }
            }
        }

        // Replaces any list from an earlier call, so a second call rebuilds the bridges instead of
        // adding to them.
        bridgeMethods = builder.build();
    }

    @Override
    public <T extends Scope> void traverse(AstVisitor<T> visitor, T scope) {
        // visitEnd is still called when visit returns false; only the children are skipped.
        if (visitor.visit(this, scope)) {
            if (bridgeMethods != null) {
                for (Method method : bridgeMethods) {
                    method.traverse(visitor, scope);
                }
            }
        }
        visitor.visitEnd(this, scope);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        for (Method method : bridgeMethods) {
            method.validate(symbols, scope);
        }
    }

    @Override
    public void emit(Emitter emitter) {
        assert bridgeMethods != null;
        for (Method method : bridgeMethods) {
            method.emit(emitter);
        }
    }

    @Override
    public TypeInfo getDefiningType() {
        return definingType;
    }

    @Override
    public Loc getLoc() {
        // Bridges have no source position, so the node reports a synthetic location.
        return Loc._SyntheticLoc();
    }

    List<Method> getMethods() {
        return bridgeMethods;
    }


}
