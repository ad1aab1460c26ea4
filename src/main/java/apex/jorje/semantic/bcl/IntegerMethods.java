/*
 * Describes the byte-code call that unboxes an Integer: a virtual intValue call on the Integer
 * type, with descriptor ()I, taking nothing and returning a primitive int.
 */
package apex.jorje.semantic.bcl;

import apex.jorje.semantic.symbol.type.TypeInfos;

public final class IntegerMethods {
    private IntegerMethods() {
    }

    /**
     * Unboxes the Integer on top of the stack.
     */
    public static AsmMethod intValue() {
        return AsmMethod.builder()
            .invokeVirtual()
            .setDefiningTypeAsByteCodeMethodName(TypeInfos.INTEGER)
            .setFunction("intValue")
            .setDescriptor("()I")
            .build();
    }
}
