package apex.jorje.semantic.ast.context;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.bcl.AsmMethod;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.variable.FieldInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.naming.TypeNameUtil;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Writes the members of one class through ASM. The caller hands in the ClassVisitor with the class
 * header already visited; each method is opened by beginMethod and closed by endMethod, and every
 * body ends with its own return instruction.
 */
public class Emitter {
    private final ClassVisitor classVisitor;
    private final MethodStack methodStack = new MethodStack();

    private MethodVisitor methodVisitor;
    /**
     * -1 is never a real line, so the first real location of each method always starts an entry.
     */
    private int lastLine = -1;
    /**
     * Must be set while accessor bodies are emitted: they read it with no null check.
     */
    private FieldInfo rawProperty;

    public Emitter(ClassVisitor classVisitor) {
        this.classVisitor = classVisitor;
    }

    public void beginMethod(MethodInfo info) {
        // Only one method can be open; a second beginMethod trips this when assertions are on.
        assert methodVisitor == null : "a method is already open";
        methodVisitor = classVisitor.visitMethod(
            access(info.getModifiers(), false),
            info.getMangledCanonicalName(),
            AsmMethod.methodDescriptor(info.getReturnType(), info.getParameterTypes()),
            null,
            null
        );
        methodVisitor.visitCode();
        // Reset so a method starting on the previous method's last line still gets its own entry.
        lastLine = -1;
        // Pushed after visitCode so TypeConversion can see the open method while the body is
        // written.
        methodStack.push(new MethodStack.MethodContext(info));
    }

    public void endMethod() {
        methodStack.pop();
        // The maximums are computed by the ClassWriter (COMPUTE_MAXS); the zeros are ignored.
        methodVisitor.visitMaxs(0, 0);
        methodVisitor.visitEnd();
        // Cleared so the next beginMethod passes its assertion.
        methodVisitor = null;
    }

    /**
     * Writes straight to the class visitor, so no method needs to be open.
     */
    public void emitField(FieldInfo field) {
        classVisitor.visitField(
            access(field.getModifiers(), true),
            field.getName(),
            AsmMethod.typeDescriptor(field.getType()),
            null,
            null
        ).visitEnd();
    }

    /**
     * Same as emit, plus a local slot number: 0 is this in an instance method.
     */
    public void emitVar(Loc loc, int opcode, int varIndex) {
        line(loc);
        methodVisitor.visitVarInsn(opcode, varIndex);
    }

    public void emit(Loc loc, int opcode) {
        line(loc);
        methodVisitor.visitInsn(opcode);
    }

    public void emit(Loc loc, AsmMethod method) {
        line(loc);
        methodVisitor.visitMethodInsn(
            method.getOpcode(),
            method.getOwner(),
            method.getName(),
            method.getDescriptor(),
            method.getOpcode() == Opcodes.INVOKEINTERFACE
        );
    }

    public void emitType(Loc loc, int opcode, String internalName) {
        line(loc);
        methodVisitor.visitTypeInsn(opcode, internalName);
    }

    public void emitFieldInsn(Loc loc, int opcode, FieldInfo field) {
        line(loc);
        methodVisitor.visitFieldInsn(
            opcode,
            TypeNameUtil.erasedByteCodeName(field.getDefiningType()),
            field.getName(),
            AsmMethod.typeDescriptor(field.getType())
        );
    }

    public MethodStack getMethodStack() {
        return methodStack;
    }

    /**
     * While set, reads and writes of this property go straight to its backing field instead of
     * through its accessors; null clears it.
     */
    public void setEmitRawProperty(FieldInfo property) {
        this.rawProperty = property;
    }

    public FieldInfo getEmitRawProperty() {
        return rawProperty;
    }

    private void line(Loc loc) {
        // A real location starts a line-number entry when the line changes; synthetic ones add
        // nothing.
        if (loc instanceof Loc.RealLoc && ((Loc.RealLoc) loc).line != lastLine) {
            lastLine = ((Loc.RealLoc) loc).line;
            Label label = new Label();
            methodVisitor.visitLabel(label);
            methodVisitor.visitLineNumber(lastLine, label);
        }
    }

    /**
     * PUBLIC with STATIC gives ACC_PUBLIC|ACC_STATIC = 0x0009; GLOBAL maps to public as well.
     */
    private static int access(ModifierGroup modifiers, boolean isField) {
        int access = 0;
        if (modifiers.has(ModifierTypeInfos.PUBLIC) || modifiers.has(ModifierTypeInfos.GLOBAL)) {
            access |= Opcodes.ACC_PUBLIC;
        }
        if (modifiers.has(ModifierTypeInfos.PRIVATE)) {
            access |= Opcodes.ACC_PRIVATE;
        }
        if (modifiers.has(ModifierTypeInfos.PROTECTED)) {
            access |= Opcodes.ACC_PROTECTED;
        }
        if (modifiers.has(ModifierTypeInfos.STATIC)) {
            access |= Opcodes.ACC_STATIC;
        }
        if (isField) {
            // FINAL is not mapped: the setters of a final property still write its backing field.
            if (modifiers.has(ModifierTypeInfos.TRANSIENT)) {
                access |= Opcodes.ACC_TRANSIENT;
            }
        } else {
            if (modifiers.has(ModifierTypeInfos.BRIDGE)) {
                // A bridge is also marked synthetic.
                access |= Opcodes.ACC_BRIDGE | Opcodes.ACC_SYNTHETIC;
            }
        }
        return access;
    }
}
