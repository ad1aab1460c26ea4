/*
 * Bridge that lets an implementation be called through the interface method it implements when the
 * two do not line up. required compares the implementation with its interface method, and also
 * with the raw method, which is that method's own interface method when there is one. create
 * builds a method under the interface's name, with the interface's parameters and a return type
 * from createReturnType. Its body converts each argument to the implementation's parameter type,
 * calls the implementation by its mangled canonical name and converts the result. A static
 * implementation is reached with invokestatic from a bridge that is an instance method.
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
import apex.jorje.semantic.common.iterator.EqualPairIterator;
import apex.jorje.semantic.common.iterator.Pair;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodNameMangler;
import apex.jorje.semantic.symbol.member.method.Signature;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.common.ArgumentTypeInfoConverter;
import apex.jorje.semantic.symbol.type.common.GenericTypeInfoUtil;

import com.google.common.base.MoreObjects;

import org.objectweb.asm.Opcodes;

import java.util.List;

public class InterfaceBridge implements Bridge {
    private static final InterfaceBridge INSTANCE = new InterfaceBridge();

    private InterfaceBridge() {}

    public static InterfaceBridge get() {
        return INSTANCE;
    }

    @Override
    public boolean required(MethodInfo methodImpl) {
        // A method that implements no interface method never gets this bridge.
        MethodInfo methodInterface = methodImpl.getMethodInterface();
        if (methodInterface == null) {
            return false;
        }

        // A bridge is needed when the implementation does not line up with the
        // (raw) interface method in return type, parameter types, staticness or name,
        // or when the interface is a user defined generic.
        MethodInfo rawMethodInterface = MoreObjects.firstNonNull(methodInterface.getMethodInterface(), methodInterface);

        // Any one condition is enough. The return type is checked against the interface method,
        // and the signature and name against the raw one. For example, an implementation named
        // doWork for a raw method named DoWork fails the case-sensitive equals and is bridged even
        // when every type matches.
        return methodInterface != null && (
            GenericTypeInfoUtil.isUserGenericInterface(rawMethodInterface.getDefiningType()) ||
            !TypeInfoEquivalence.isEquivalent(methodImpl.getReturnType(), methodInterface.getReturnType()) ||
            !isEquivalentTypedSignature(methodImpl.getSignature(), rawMethodInterface.getSignature()) ||
            methodImpl.getModifiers().has(ModifierTypeInfos.STATIC) ||
            !methodImpl.getName().equals(rawMethodInterface.getName())
        );
    }

    @Override
    public Method create(BridgeMethodCreator definingNode, final MethodInfo methodInfo) {
        MethodInfo methodInterface = methodInfo.getMethodInterface();

        // Handle user defined generics.
        boolean isUserGenericInterface =
            GenericTypeInfoUtil.isUserGenericInterface(methodInterface.getDefiningType());

        // User generic interfaces get a name built from the interface's defining type and its
        // method name; all others use the interface method's mangled name.
        String name = isUserGenericInterface ?
            MethodNameMangler.getGenericInterfaceMangled(methodInterface.getDefiningType(), methodInterface.getName()) :
            methodInterface.getMangledName();

        final TypeInfo returnType = createReturnType(isUserGenericInterface, methodInfo);
        // When a raw method exists, its parameters are converted by ArgumentTypeInfoConverter and
        // used; otherwise the interface method's parameters are used as they are.
        final List<Parameter> parameters = methodInterface.getMethodInterface() != null ?
            ArgumentTypeInfoConverter.convertParameters(methodInterface.getMethodInterface().getParameters()) :
            methodInterface.getParameters();

        // The bridge is always an instance method with a body, even for a static implementation,
        // so static and abstract are removed.
        final ModifierGroup modifiers = methodInfo.getModifiers().copy()
            .removeModifiers(ModifierTypeInfos.STATIC, ModifierTypeInfos.ABSTRACT)
            .addModifiers(ModifierTypeInfos.BRIDGE)
            .build();

        // Forwards the converted arguments to the implementation and converts its result.
        Statement root = new SimpleStatement(definingNode, SimpleStatement.Returnable.YES) {
            @Override
            public void emit(Emitter emitter) {
                // this is loaded only for an instance implementation, but the arguments stay in
                // slots 1 to n either way because the bridge itself is an instance method.
                if (!methodInfo.getModifiers().has(ModifierTypeInfos.STATIC)) {
                    emitter.emitVar(Loc._SyntheticLoc(), Opcodes.ALOAD, 0);
                }
                for (int i = 0; i < methodInfo.getParameterTypes().size(); i++) {
                    emitter.emitVar(Loc._SyntheticLoc(), Opcodes.ALOAD, i + 1);
                    // TypeConversion gets the bridge's parameter type and the implementation's
                    // parameter type at the same index; the loop count comes from the
                    // implementation's parameter list.
                    TypeConversion.emit(Loc._SyntheticLoc(), emitter, parameters.get(i).getType(), methodInfo.getParameterTypes().get(i));
                }

                // invokespecial calls the defining type's own implementation directly, without
                // virtual dispatch.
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
                // The result is converted between the bridge's return type and the
                // implementation's, with the types given in the same order as for the arguments.
                TypeConversion.emit(Loc._SyntheticLoc(), emitter, returnType, methodInfo.getReturnType());
                // The return opcode follows whether the implementation returns a value, not the
                // bridge's declared type.
                emitter.emit(Loc._SyntheticLoc(), methodInfo.hasReturnValue() ? Opcodes.ARETURN : Opcodes.RETURN);
            }
        };

        return MethodFactory.create(definingNode,
                StandardMethodInfo.builder()
                    .setDefiningType(methodInfo.getDefiningType())
                    .setReturnType(returnType)
                    .setName(name)
                    .setModifiers(modifiers)
                    .setGenerated(Generated.BRIDGE)
                    .copyParameters(parameters), root);
    }

    /**
     * A user generic method that returns a value gives Object. Otherwise, a List, Set or Map
     * return type from the interface method is kept whole, so List<String> stays List<String>, and
     * any other type is reduced to its root type by GenericTypeInfoUtil.
     */
    private TypeInfo createReturnType(boolean isUserGenericInterface, MethodInfo methodInfo) {
        // A user generic interface method that returns something returns Object.
        if (isUserGenericInterface && methodInfo.hasReturnValue()) {
            return TypeInfos.OBJECT;
        } else {
            MethodInfo methodInterface = methodInfo.getMethodInterface();

            // Collection types keep their full type, all others use their root type.
            switch (methodInterface.getReturnType().getBasicType()) {
                case LIST:
                case SET:
                case MAP:
                    return methodInterface.getReturnType();
                default:
                    return GenericTypeInfoUtil.getRootType(methodInterface.getReturnType());
            }
        }
    }

    /**
     * Pairs the parameter types by position through EqualPairIterator and returns false at the
     * first pair that is not equivalent.
     */
    private boolean isEquivalentTypedSignature(Signature left, Signature right) {
        for (Pair<TypeInfo, TypeInfo> pair : EqualPairIterator
                .iterable(left.getParameterTypes(), right.getParameterTypes())) {
            if (!TypeInfoEquivalence.isEquivalent(pair.left, pair.right)) {
                return false;
            }
        }

        return true;
    }
}
