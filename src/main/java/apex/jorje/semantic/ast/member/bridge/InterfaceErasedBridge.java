/*
 * Bridge for an implementation whose interface method itself implements an unparameterized
 * interface method with a non-reified return type. It creates a method under that unparameterized
 * method's mangled name, returning Object and taking its parameters as converted by
 * ArgumentTypeInfoConverter. The body converts each argument, calls the implementation by its
 * mangled canonical name and returns the result without converting it. BridgeMethodCreator checks
 * every bridge in its set against each method, so an implementation can get this bridge and an
 * InterfaceBridge together.
 */
package apex.jorje.semantic.ast.member.bridge;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.TypeConversion;
import apex.jorje.semantic.ast.context.Emitter;
import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.ast.member.MethodFactory;
import apex.jorje.semantic.ast.member.Parameter;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.statement.SimpleStatement;
import apex.jorje.semantic.ast.statement.Statement;
import apex.jorje.semantic.bcl.AsmMethod;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.common.ArgumentTypeInfoConverter;
import apex.jorje.semantic.symbol.type.common.GenericTypeInfoUtil;

import org.objectweb.asm.Opcodes;

import java.util.List;

public class InterfaceErasedBridge implements Bridge {
    private static final InterfaceErasedBridge INSTANCE = new InterfaceErasedBridge();

    private InterfaceErasedBridge() {}

    public static InterfaceErasedBridge get() {
        return INSTANCE;
    }

    @Override
    public boolean required(MethodInfo methodImpl) {
        // A bridge is needed when the implemented interface method has an unparameterized
        // interface method whose return type is not reified, and the implementation
        // does not already return Object.

        MethodInfo parameterizedMethodInterface = methodImpl.getMethodInterface();
        // Without an interface method there is nothing to bridge to.
        if (parameterizedMethodInterface == null) {
            return false;
        }

        MethodInfo unparameterizedMethodInterface = parameterizedMethodInterface.getMethodInterface();

        // Example: when the unparameterized method's return type is not reified and the
        // implementation returns String, a bridge is made; an implementation whose return type
        // equals Object gets none.
        return unparameterizedMethodInterface != null &&
            // The return type is generic.
            !GenericTypeInfoUtil.isReifiedType(unparameterizedMethodInterface.getReturnType()) &&
            !methodImpl.getReturnType().equals(TypeInfos.OBJECT);
    }

    @Override
    public Method create(BridgeMethodCreator definingNode, final MethodInfo methodInfo) {
        MethodInfo parameterizedMethodInterface = methodInfo.getMethodInterface();
        // This cannot be null here, because required only passes when the unparameterized
        // interface method exists.
        final MethodInfo unparameterizedMethodInterface = parameterizedMethodInterface.getMethodInterface();

        // Converted once when the bridge is built; the emit code reads each argument's bridge-side
        // type from this list.
        final List<Parameter> reifiedParameters =
            ArgumentTypeInfoConverter.convertParameters(unparameterizedMethodInterface.getParameters());
        // Static and abstract are dropped so that the bridge is an instance method with a body.
        final ModifierGroup modifiers = methodInfo.getModifiers().copy()
            .removeModifiers(ModifierTypeInfos.STATIC, ModifierTypeInfos.ABSTRACT)
            .addModifiers(ModifierTypeInfos.BRIDGE)
            .build();

        Statement root = new SimpleStatement(definingNode, SimpleStatement.Returnable.YES) {
            @Override
            public void emit(Emitter emitter) {
                // The arguments stay in slots 1 to n whether or not this is loaded, since the
                // bridge itself is an instance method.
                if (!methodInfo.getModifiers().has(ModifierTypeInfos.STATIC)) {
                    emitter.emitVar(Loc._SyntheticLoc(), Opcodes.ALOAD, 0);
                }
                for (int i = 0; i < methodInfo.getParameterTypes().size(); i++) {
                    emitter.emitVar(Loc._SyntheticLoc(), Opcodes.ALOAD, i + 1);
                    // TypeConversion is given the reified parameter type and the implementation's
                    // parameter type at the same index i.
                    TypeConversion.emit(Loc._SyntheticLoc(), emitter,
                                        reifiedParameters.get(i).getType(),
                                        methodInfo.getParameterTypes().get(i));
                }

                // A static implementation is called with invokestatic, and an instance one with
                // invokespecial on the defining type.
                int opcode = methodInfo.getModifiers().has(ModifierTypeInfos.STATIC) ?
                    Opcodes.INVOKESTATIC :
                    Opcodes.INVOKESPECIAL;

                AsmMethod bridge = AsmMethod.builder()
                    .setOpcode(opcode)
                    .setDefiningTypeAsByteCodeMethodName(methodInfo.getDefiningType())
                    .setFunction(methodInfo.getMangledCanonicalName())
                    .setSignature(methodInfo.getSignature())
                    .build();

                emitter.emit(Loc._SyntheticLoc(), bridge);
                // The implementation's result is returned as it is under the declared Object type,
                // and ARETURN is used only when it has a return value.
                emitter.emit(Loc._SyntheticLoc(), methodInfo.hasReturnValue() ? Opcodes.ARETURN : Opcodes.RETURN);
            }
        };

        // The return type is always Object, whatever the implementation returns.
        return MethodFactory.create(definingNode,
             StandardMethodInfo.builder()
                .setDefiningType(methodInfo.getDefiningType())
                .setReturnType(TypeInfos.OBJECT)
                .setName(unparameterizedMethodInterface.getMangledName())
                .setModifiers(modifiers)
                .setGenerated(Generated.BRIDGE)
                .copyParameters(reifiedParameters), root);
    }
}
