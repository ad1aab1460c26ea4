/*
 * Bridge that gives a type whose user hashCode takes no parameters and returns Integer a public
 * hashCode with a primitive int result. required matches the name ignoring case, the return type
 * and the empty parameter list. create builds a body that passes this to a helper from
 * ObjectMethods and unboxes the Integer it returns.
 */
package apex.jorje.semantic.ast.member.bridge;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.context.Emitter;
import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.ast.member.MethodFactory;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.statement.SimpleStatement;
import apex.jorje.semantic.ast.statement.Statement;
import apex.jorje.semantic.bcl.IntegerMethods;
import apex.jorje.semantic.bcl.ObjectMethods;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfos;

import org.objectweb.asm.Opcodes;

public class HashCodeBridge implements Bridge {
    private static final HashCodeBridge INSTANCE = new HashCodeBridge();

    private static final ModifierGroup MODIFIERS =
        ModifierGroup.builder().addModifiers(
            ModifierTypeInfos.EXPLICIT_STATEMENT_EXECUTED,
            ModifierTypeInfos.PUBLIC,
            ModifierTypeInfos.BRIDGE).build();

    private HashCodeBridge() {}

    public static HashCodeBridge get() {
        return INSTANCE;
    }

    @Override
    public boolean required(MethodInfo methodInfo) {
        // Unlike the equals check, the return type here is compared with equals rather than
        // TypeInfoEquivalence, so it must equal TypeInfos.INTEGER.
        return methodInfo.getName().equalsIgnoreCase("hashCode") &&
            methodInfo.getReturnType().equals(TypeInfos.INTEGER) &&
            methodInfo.getParameterTypes().isEmpty();
    }

    @Override
    public Method create(BridgeMethodCreator definingNode, final MethodInfo methodInfo) {
        Statement root = new SimpleStatement(definingNode) {
            @Override
            public void emit(Emitter emitter) {
                // Load this, call the hashCode bridge and unbox the result.
                emitter.emitVar(Loc._SyntheticLoc(), Opcodes.ALOAD, 0);
                // Only slot 0 is loaded because the method takes no arguments; the helper gets the
                // defining type and the user's own spelling of the name.
                emitter.emit(Loc._SyntheticLoc(), ObjectMethods.hashCodeBridge(
                    methodInfo.getDefiningType(), methodInfo.getName()));
                emitter.emit(Loc._SyntheticLoc(), IntegerMethods.intValue());
                // intValue leaves a primitive int on the stack, which matches IRETURN and the
                // primitive return type declared below.
                emitter.emit(Loc._SyntheticLoc(), Opcodes.IRETURN);
            }
        };

        // No parameters are set, so the bridge has a zero-argument signature.
        return MethodFactory.create(definingNode,
                StandardMethodInfo.builder()
                    .setDefiningType(methodInfo.getDefiningType())
                    .setReturnType(InternalTypeInfos.PRIMITIVE_INTEGER)
                    .setName("hashCode")
                    .setModifiers(MODIFIERS)
                    .setGenerated(Generated.BRIDGE), root);
    }
}
