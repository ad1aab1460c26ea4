package apex.jorje.semantic.ast;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.context.Emitter;
import apex.jorje.semantic.symbol.resolver.Distance;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.naming.TypeNameUtil;

import org.objectweb.asm.Opcodes;

/**
 * Converts the reference on top of the operand stack from one type to another.
 */
public final class TypeConversion {
    /**
     * Static helpers only.
     */
    private TypeConversion() {
    }

    public static void emit(Loc loc, Emitter emitter, TypeInfo from, TypeInfo to) {
        // An assignable value needs nothing; anything else is narrowed with a checkcast.
        TypeInfo referencingType = emitter.getMethodStack().peek().getMethodInfo().getDefiningType();
        if (Distance.get().getDistance(referencingType, from, to) < 0) {
            // The erased name is used because a checkcast cannot check type arguments.
            emitter.emitType(loc, Opcodes.CHECKCAST, TypeNameUtil.erasedByteCodeName(to));
        }
    }
}
