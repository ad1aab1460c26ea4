/*
 * Models a declared property as an AST node made of a hidden backing field plus a getter and a
 * setter method, and carries them through the compiler phases together. The constructor derives
 * the property's modifiers from the source declaration and the kind of code unit, builds the field
 * and accessors, and prepares a field-info builder that is completed only later. resolve must run
 * once, before getFieldInfo and before emit, because it is what builds fieldInfo. traverse,
 * validate, resolve and emit each forward to the field and both accessors.
 */
package apex.jorje.semantic.ast.member;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.PropertyDecl;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.context.Emitter;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierGroupBuilder;
import apex.jorje.semantic.ast.modifier.ModifierNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.Scope;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.common.util.VersionUtil;
import apex.jorje.semantic.exception.Errors;
import apex.jorje.semantic.symbol.member.IdentifierValidator;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.variable.AbstractFieldInfo;
import apex.jorje.semantic.symbol.member.variable.FieldInfo;
import apex.jorje.semantic.symbol.member.variable.StandardPropertyInfo;
import apex.jorje.semantic.symbol.member.variable.TriggerPropertyInfo;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

public class Property implements AstNode, PropertyDescriptor {

    private final TypeInfo definingType;
    private final Loc loc;

    private final ModifierNode modifiers;
    private final ModifierGroup modifiersInfo;

    private final Method getter;
    private final Method setter;

    /**
     * Trigger or standard property-info builder, chosen in the constructor; it stays unbuilt until
     * resolve supplies a symbol resolver.
     */
    private final AbstractFieldInfo.Builder<? extends AbstractFieldInfo.Builder, ? extends FieldInfo> builder;

    private final Field underlyingField;

    private final PropertyInfo info;

    /**
     * The only mutable field: null until resolve assigns it, after which resolve may not run
     * again.
     */
    private FieldInfo fieldInfo;

    public Property(Errors errors, AstNode definingNode, PropertyDecl body) {
        this.definingType = definingNode.getDefiningType();
        this.loc = body.name.loc;

        ModifierGroupBuilder modifiersBuilder = ModifierGroup.builder()
            .setLoc(loc)
            .addModifiers(ModifierTypeInfos.EXPLICIT_STATEMENT_EXECUTED)
            .addAstModifiers(body.modifiers);

        // Trigger properties never keep static, while anonymous-unit properties are always static;
        // removing before adding leaves exactly one static modifier whether or not the source
        // declared it.
        if (definingType.getUnitType() == UnitType.TRIGGER) {
            modifiersBuilder.removeModifiers(ModifierTypeInfos.STATIC);
        } else if (definingType.getUnitType() == UnitType.ANONYMOUS) {
            modifiersBuilder.removeModifiers(ModifierTypeInfos.STATIC);
            modifiersBuilder.addModifiers(ModifierTypeInfos.STATIC);
        }

        this.modifiersInfo = modifiersBuilder.build();
        this.modifiers = new ModifierNode(this, modifiersInfo);

        // The backing field is always private and hidden, and inherits only those of static,
        // transient and final that the property itself has; for example, a public static property
        // yields a private hidden static field.
        ModifierGroup fieldModifiers = ModifierGroup.builder()
            .addModifiers(ModifierTypeInfos.PRIVATE, ModifierTypeInfos.HIDDEN)
            .addIntersectionOfModifiers(
                modifiersInfo,
                ModifierTypeInfos.STATIC,
                ModifierTypeInfos.TRANSIENT,
                ModifierTypeInfos.FINAL
            ).build();

        this.underlyingField = FieldFactory.createAccessorField(
            this,
            body.type,
            fieldModifiers,
            body.name
        );

        // Trigger units get a trigger-specific property info, and every other unit kind falls to
        // the standard one.
        switch (definingType.getUnitType()) {
            case TRIGGER:
                this.builder = TriggerPropertyInfo.builder()
                    .setName(body.name)
                    .setTypeRef(body.type)
                    .setModifiers(modifiersInfo)
                    .setDefiningType(definingType)
                    .setProperty(this)
                    .setUnderlyingField(underlyingField);
                break;
            default:
                this.builder = StandardPropertyInfo.builder()
                    .setName(body.name)
                    .setTypeRef(body.type)
                    .setModifiers(modifiersInfo)
                    .setDefiningType(definingType)
                    .setProperty(this)
                    .setUnderlyingField(underlyingField);
                break;
        }

        // Accessor modifiers are computed from the property's adjusted modifiers, so the trigger
        // and anonymous changes above apply to them too; the code unit's version is passed along,
        // and problems are reported into errors.
        ModifierGroup getterModifiers = AccessorModifierUtil.calculateGetterModifiers(
            errors,
            modifiersInfo,
            body,
            getDefiningType().getCodeUnitDetails().getVersion()
        );
        ModifierGroup setterModifiers = AccessorModifierUtil.calculateSetterModifiers(
            errors,
            modifiersInfo,
            body,
            getDefiningType().getCodeUnitDetails().getVersion()
        );

        this.getter = AccessorFactory.createGetter(this, body, getterModifiers);
        this.setter = AccessorFactory.createSetter(this, body, setterModifiers);
        this.info = new PropertyInfo(underlyingField, body, modifiersInfo, getterModifiers, setterModifiers);
    }

    public ModifierGroup getModifiers() {
        return modifiersInfo;
    }

    public ModifierNode getModifiersNode() {
        return modifiers;
    }

    @Override
    public <T extends Scope> void traverse(AstVisitor<T> visitor, T scope) {
        // Children are visited only when the visitor accepts this node, with the setter before the
        // getter, while visitEnd is called in either case.
        if (visitor.visit(this, scope)) {
            modifiers.traverse(visitor, scope);
            underlyingField.traverse(visitor, scope);

            setter.traverse(visitor, scope);
            getter.traverse(visitor, scope);
        }

        visitor.visitEnd(this, scope);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // This node stays pushed on the validation scope while it and its children are checked,
        // and the finally block pops it even when a check throws.
        scope.push(this);
        try {
            scope.getErrors().addIfError(
                this,
                info.getLoc(),
                IdentifierValidator.get().validate(
                    getDefiningType(),
                    info.getName(),
                    IdentifierValidator.Type.VARIABLE,
                    false
                )
            );

            underlyingField.validate(symbols, scope);
            getter.validate(symbols, scope);
            setter.validate(symbols, scope);

            // A problem in the field or in either accessor also marks the property itself invalid.
            if (scope.getErrors().isInvalid(underlyingField, getter, setter)) {
                scope.getErrors().markInvalid(this);
            }

            // A void-typed property is rejected only when the unit's version is V188 or later;
            // units with older versions accept it.
            if (TypeInfoEquivalence.isEquivalent(info.getType(), TypeInfos.VOID) && Version.V188.isLessThanOrEqual(VersionUtil.get(this))) {
                scope.getErrors().markInvalid(this, I18nSupport.getLabel("invalid.void.property"));
            }
        } finally {
            scope.pop(this);
        }
    }

    @Override
    public void emit(Emitter emitter) {
        underlyingField.emit(emitter);
        // The accessors are emitted while the emitter holds this property's resolved field info,
        // and the setting is reset to null afterwards so it does not outlast this property's
        // emission.
        emitter.setEmitRawProperty(fieldInfo);

        setter.emit(emitter);
        getter.emit(emitter);

        emitter.setEmitRawProperty(null);
    }

    @Override
    public TypeInfo getDefiningType() {
        return definingType;
    }

    public FieldInfo getFieldInfo() {
        // Valid only after resolve; the assertion catches earlier calls when assertions are
        // enabled.
        assert fieldInfo != null;
        return fieldInfo;
    }

    public void resolve(SymbolResolver symbols) {
        // The field and accessors are resolved before the field info is built from the builder.
        assert fieldInfo == null;
        underlyingField.resolve(symbols);
        getter.resolve(symbols);
        setter.resolve(symbols);
        fieldInfo = builder.build(symbols);
    }

    @Override
    public Loc getLoc() {
        return loc;
    }

    public PropertyInfo getInfo() {
        return info;
    }

    @Override
    public MethodInfo getGetter() {
        return getter.getMethodInfo();
    }

    @Override
    public MethodInfo getSetter() {
        return setter.getMethodInfo();
    }
}
