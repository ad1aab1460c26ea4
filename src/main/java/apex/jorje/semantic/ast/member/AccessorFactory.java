package apex.jorje.semantic.ast.member;

import apex.jorje.data.ast.PropertyDecl;
import apex.jorje.semantic.ast.context.Emitter;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.statement.SimpleStatement;
import apex.jorje.semantic.ast.statement.Statement;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.member.variable.FieldInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;

import org.objectweb.asm.Opcodes;

import java.util.Optional;

/**
 * Builds the getter and setter methods of a property. Both share one name and differ by
 * descriptor: the getter is ()T, the setter (T)V.
 *
 * The data model holds no statement nodes, so a written accessor body is recorded only by its
 * presence: every accessor loads or stores the backing field. A declared accessor is emitted; an
 * undeclared one still exists for its callers but is built in and never emitted.
 */
public final class AccessorFactory {
    // "__" cannot appear in a source identifier, so the name cannot clash with a user method.
    private static final String PREFIX = "__property_";

    private AccessorFactory() {
    }

    /**
     * "label" gives "__property_label"; getter and setter both take this name.
     */
    public static String name(String propertyName) {
        return PREFIX + propertyName;
    }

    public static Method createGetter(Property property, PropertyDecl body, ModifierGroup modifiers) {
        // Returns the backing field: the emitter's raw property while the accessors are emitted.
        Statement getter = new SimpleStatement(property, SimpleStatement.Returnable.YES) {
            @Override
            public void emit(Emitter emitter) {
                // Null unless the caller has set the raw property, and then the next line throws
                // NullPointerException.
                FieldInfo field = emitter.getEmitRawProperty();
                // A static field has no receiver; an instance one loads this from slot 0 before
                // GETFIELD.
                if (field.getModifiers().has(ModifierTypeInfos.STATIC)) {
                    emitter.emitFieldInsn(getLoc(), Opcodes.GETSTATIC, field);
                } else {
                    emitter.emitVar(getLoc(), Opcodes.ALOAD, 0);
                    emitter.emitFieldInsn(getLoc(), Opcodes.GETFIELD, field);
                }
                // ARETURN returns a reference.
                emitter.emit(getLoc(), Opcodes.ARETURN);
            }
        };

        // The return type is resolved only when symbols are supplied, relative to the property's
        // defining type.
        return new Method(property, symbols -> builder(property, body, modifiers, body.getter)
            .setReturnType(symbols.lookupTypeInfo(property.getDefiningType(), body.type))
            .build(), getter);
    }

    public static Method createSetter(Property property, PropertyDecl body, ModifierGroup modifiers) {
        // Stores the one parameter into the backing field.
        Statement setter = new SimpleStatement(property, SimpleStatement.Returnable.YES) {
            @Override
            public void emit(Emitter emitter) {
                FieldInfo field = emitter.getEmitRawProperty();
                if (field.getModifiers().has(ModifierTypeInfos.STATIC)) {
                    // In a static setter the value parameter sits in slot 0, since there is no
                    // this.
                    emitter.emitVar(getLoc(), Opcodes.ALOAD, 0);
                    emitter.emitFieldInsn(getLoc(), Opcodes.PUTSTATIC, field);
                } else {
                    // PUTFIELD needs the receiver below the value, so this in slot 0 is loaded
                    // before the value in slot 1.
                    emitter.emitVar(getLoc(), Opcodes.ALOAD, 0);
                    emitter.emitVar(getLoc(), Opcodes.ALOAD, 1);
                    emitter.emitFieldInsn(getLoc(), Opcodes.PUTFIELD, field);
                }
                emitter.emit(getLoc(), Opcodes.RETURN);
            }
        };

        return new Method(property, symbols -> {
            // Resolved once and used as the type of the single parameter.
            TypeInfo type = symbols.lookupTypeInfo(property.getDefiningType(), body.type);
            return builder(property, body, modifiers, body.setter)
                .setParameters(Parameter.builder()
                    .setDefiningType(property.getDefiningType())
                    .setType(type)
                    .setName("value")
                    .build())
                .build();
        }, setter);
    }

    private static StandardMethodInfo.Builder builder(
        Property property,
        PropertyDecl body,
        ModifierGroup modifiers,
        Optional<?> declared
    ) {
        // The caller passes one modifier group for both accessors.
        return StandardMethodInfo.builder()
            .setDefiningType(property.getDefiningType())
            .setName(name(body.name.value))
            .setModifiers(modifiers)
            .setGenerated(declared.isPresent() ? Generated.INTERNAL : Generated.BUILT_IN);
    }
}
