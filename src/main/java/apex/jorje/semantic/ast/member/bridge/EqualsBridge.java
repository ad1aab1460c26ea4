/*
 * Bridge that gives a type whose user equals takes one Object and returns Boolean a public
 * equals(Object) with a primitive boolean result. required matches the name ignoring case, the
 * return type and the single parameter. create builds a body that passes this and the argument to
 * a helper from ObjectMethods and unboxes the Boolean it returns.
 */
package apex.jorje.semantic.ast.member.bridge;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.context.Emitter;
import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.ast.member.MethodFactory;
import apex.jorje.semantic.ast.member.Parameter;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.statement.SimpleStatement;
import apex.jorje.semantic.ast.statement.Statement;
import apex.jorje.semantic.bcl.BooleanMethods;
import apex.jorje.semantic.bcl.ObjectMethods;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;

import org.objectweb.asm.Opcodes;

public class EqualsBridge implements Bridge {
    private static final EqualsBridge INSTANCE = new EqualsBridge();

    /**
     * Every equals bridge made here is public and carries the bridge modifier, and they all share
     * this one group.
     */
    private static final ModifierGroup MODIFIERS =
        ModifierGroup.builder().addModifiers(
            ModifierTypeInfos.EXPLICIT_STATEMENT_EXECUTED,
            ModifierTypeInfos.PUBLIC,
            ModifierTypeInfos.BRIDGE).build();

    /**
     * The class holds no per-type state, so one shared instance serves every type.
     */
    private EqualsBridge() {}

    public static EqualsBridge get() {
        return INSTANCE;
    }

    @Override
    public boolean required(MethodInfo methodInfo) {
        // Case is ignored in the name, so a user method named Equals also qualifies; types are
        // compared by equivalence rather than equality.
        return methodInfo.getName().equalsIgnoreCase("equals") &&
            TypeInfoEquivalence.isEquivalent(methodInfo.getReturnType(), TypeInfos.BOOLEAN) &&
            methodInfo.getParameterTypes().size() == 1 &&
            TypeInfoEquivalence.isEquivalent(methodInfo.getParameterTypes().get(0), TypeInfos.OBJECT);
    }

    @Override
    public Method create(BridgeMethodCreator definingNode, final MethodInfo methodInfo) {
        Statement root = new SimpleStatement(definingNode) {
            @Override
            public void emit(Emitter emitter) {
                // Load this and the argument, call the equals bridge and unbox the result.
                emitter.emitVar(Loc._SyntheticLoc(), Opcodes.ALOAD, 0);
                // Slot 0 holds this and slot 1 the single object parameter, which matches the
                // one-parameter signature built below.
                emitter.emitVar(Loc._SyntheticLoc(), Opcodes.ALOAD, 1);
                emitter.emit(Loc._SyntheticLoc(), ObjectMethods.equalsBridge(
                    methodInfo.getDefiningType(), methodInfo.getName()));
                // The result is unboxed to a primitive boolean so that IRETURN matches the
                // primitive return type.
                emitter.emit(Loc._SyntheticLoc(), BooleanMethods.booleanValue());
                emitter.emit(Loc._SyntheticLoc(), Opcodes.IRETURN);
            }
        };

        // The bridge keeps the user method's defining type but always uses the lowercase name
        // equals, a primitive boolean return and a parameter named object.
        return MethodFactory.create(definingNode,
                StandardMethodInfo.builder()
                    .setDefiningType(methodInfo.getDefiningType())
                    .setReturnType(InternalTypeInfos.PRIMITIVE_BOOLEAN)
                    .setName("equals")
                    .setModifiers(MODIFIERS)
                    .setGenerated(Generated.BRIDGE)
                    .setParameters(
                        Parameter.builder()
                            .setName("object")
                            .setType(TypeInfos.OBJECT)
                            .setDefiningType(methodInfo.getDefiningType())
                            .build()), root);
    }
}
