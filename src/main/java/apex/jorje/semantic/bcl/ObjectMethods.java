package apex.jorje.semantic.bcl;

import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import com.google.common.collect.ImmutableList;

/**
 * Calls of the user's equals and hashCode, which the Java-shaped bridges forward to.
 */
public final class ObjectMethods {
    private ObjectMethods() {
    }

    /**
     * The user's Boolean name(Object) on definingType, named as spelled.
     */
    public static AsmMethod equalsBridge(TypeInfo definingType, String name) {
        // Virtual call taking one Object and returning the boxed Boolean, so the receiver must be
        // an instance of definingType.
        return AsmMethod.builder()
            .invokeVirtual()
            .setDefiningTypeAsByteCodeMethodName(definingType)
            .setFunction(name)
            .setDescriptor(AsmMethod.methodDescriptor(TypeInfos.BOOLEAN, ImmutableList.of(TypeInfos.OBJECT)))
            .build();
    }

    /**
     * The user's Integer name() on definingType, named as spelled.
     */
    public static AsmMethod hashCodeBridge(TypeInfo definingType, String name) {
        // Takes no arguments and returns the boxed Integer, not a primitive int.
        return AsmMethod.builder()
            .invokeVirtual()
            .setDefiningTypeAsByteCodeMethodName(definingType)
            .setFunction(name)
            .setDescriptor(AsmMethod.methodDescriptor(TypeInfos.INTEGER, ImmutableList.of()))
            .build();
    }
}
