/*
 * A field node that stays unresolved until resolve() looks up its declared type from the defining
 * type and wraps it in a FieldInfo with the field's name and modifiers. resolve() must run exactly
 * once, and before validate(), emit() or getFieldInfo(), all of which read that info; the
 * assertions check both orders when enabled.
 */
package apex.jorje.semantic.ast.member;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.context.Emitter;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.Scope;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.member.variable.AbstractFieldInfo;
import apex.jorje.semantic.symbol.member.variable.FieldInfo;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.UnresolvedErrorCalculator;

/**
 * A field node. Its type is a TypeRef until resolve() builds the FieldInfo.
 */
public class Field implements AstNode {
    private final TypeInfo definingType;
    private final TypeRef type;
    private final ModifierGroup modifiers;
    private final Identifier name;

    private FieldInfo fieldInfo;

    Field(TypeInfo definingType, TypeRef type, ModifierGroup modifiers, Identifier name) {
        this.definingType = definingType;
        this.type = type;
        this.modifiers = modifiers;
        this.name = name;
    }

    public void resolve(SymbolResolver symbols) {
        assert fieldInfo == null : "field already resolved";
        TypeInfo resolvedType = symbols.lookupTypeInfo(definingType, type);
        // The empty braces make an anonymous subclass of AbstractFieldInfo with nothing
        // overridden.
        fieldInfo = new AbstractFieldInfo(name.value, resolvedType, modifiers, definingType) { };
    }

    public FieldInfo getFieldInfo() {
        assert fieldInfo != null : "field not resolved";
        return fieldInfo;
    }

    @Override
    public <T extends Scope> void traverse(AstVisitor<T> visitor, T scope) {
        // A field has no children, so the result of visit is ignored.
        visitor.visit(this, scope);
        visitor.visitEnd(this, scope);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // The pop in finally keeps the scope's stack balanced even when validation throws.
        scope.push(this);
        try {
            TypeInfo fieldType = getFieldInfo().getType();
            // An unresolved type adds one invalid mark for each message from
            // UnresolvedErrorCalculator; a resolved type adds none.
            if (!fieldType.isResolved()) {
                for (String error : UnresolvedErrorCalculator.getErrors(fieldType)) {
                    scope.getErrors().markInvalid(this, error);
                }
            }
        } finally {
            scope.pop(this);
        }
    }

    @Override
    public void emit(Emitter emitter) {
        // Emits from the resolved info, so emitting before resolve() trips the assertion in
        // getFieldInfo.
        emitter.emitField(getFieldInfo());
    }

    @Override
    public TypeInfo getDefiningType() {
        return definingType;
    }

    @Override
    public Loc getLoc() {
        return name.loc;
    }
}
