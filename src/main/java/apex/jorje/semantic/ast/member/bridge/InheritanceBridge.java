/*
 * Bridge for a method whose canonical name differs from its plain name. It creates a method under
 * the mangled name that forwards this and every argument, through invokespecial, to the mangled
 * canonical name. The bridge copies the original's return type, parameters and modifiers, removing
 * abstract and adding bridge, so the two methods differ in name only.
 */
package apex.jorje.semantic.ast.member.bridge;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.context.Emitter;
import apex.jorje.semantic.ast.context.MethodStack;
import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.ast.member.MethodFactory;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.statement.SimpleStatement;
import apex.jorje.semantic.ast.statement.Statement;
import apex.jorje.semantic.bcl.AsmMethod;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;

import org.objectweb.asm.Opcodes;

public class InheritanceBridge implements Bridge {
    private static final InheritanceBridge INSTANCE = new InheritanceBridge();

    private InheritanceBridge() {}

    public static InheritanceBridge get() {
        return INSTANCE;
    }

    @Override
    public boolean required(MethodInfo methodInfo) {
        // A bridge is needed when the canonical name and the method name differ.
        return !methodInfo.getCanonicalName().equals(methodInfo.getName());
    }

    @Override
    public Method create(BridgeMethodCreator definingNode, final MethodInfo methodInfo) {
        // Abstract is removed because the bridge has a body; every other modifier of the original
        // carries over unchanged.
        final ModifierGroup modifiers = methodInfo.getModifiers().copy()
            .removeModifiers(ModifierTypeInfos.ABSTRACT)
            .addModifiers(ModifierTypeInfos.BRIDGE)
            .build();

        // Forwards this and all arguments to the method under its mangled canonical name.
        Statement root = new SimpleStatement(definingNode, SimpleStatement.Returnable.YES) {
            @Override
            public void emit(Emitter emitter) {
                // The body always loads this from slot 0, so it assumes an instance method; the
                // assert checks that when assertions are enabled.
                assert !modifiers.has(ModifierTypeInfos.STATIC);

                emitter.emitVar(Loc._SyntheticLoc(), Opcodes.ALOAD, 0);
                for (int i = 0; i < methodInfo.getParameterTypes().size(); i++) {
                    // Arguments sit in slots 1 to n, one for each parameter: with two parameters
                    // the loads are ALOAD 0, ALOAD 1 and ALOAD 2, each as a reference.
                    emitter.emitVar(Loc._SyntheticLoc(), Opcodes.ALOAD, i + 1);
                }
                // invokespecial calls the target in the defining type directly, without virtual
                // dispatch, and the original signature makes the call match that method.
                AsmMethod bridge = AsmMethod.builder()
                    .invokeSpecial()
                    .setDefiningTypeAsByteCodeMethodName(methodInfo.getDefiningType())
                    .setFunction(methodInfo.getMangledCanonicalName())
                    .setSignature(methodInfo.getSignature())
                    .build();

                emitter.emit(Loc._SyntheticLoc(), bridge);

                MethodStack.MethodContext method = emitter.getMethodStack().peek();
                // The return opcode comes from the method on top of the emitter's method stack
                // rather than from methodInfo; ARETURN is used when that method returns a value.
                emitter.emit(Loc._SyntheticLoc(), method.getMethodInfo().hasReturnValue() ? Opcodes.ARETURN : Opcodes.RETURN);
            }
        };

        return MethodFactory.create(definingNode,
                StandardMethodInfo.builder()
                    .setDefiningType(methodInfo.getDefiningType())
                    .setReturnType(methodInfo.getReturnType())
                    .setName(methodInfo.getMangledName())
                    .setModifiers(modifiers)
                    .setGenerated(Generated.BRIDGE)
                    .copyParameters(methodInfo.getParameters()), root);
    }
}
