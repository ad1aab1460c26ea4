/*
 * Describes the byte-code call that unboxes a Boolean: a virtual booleanValue call on the Boolean
 * type, with descriptor ()Z, returning a primitive boolean.
 */
package apex.jorje.semantic.bcl;

import apex.jorje.semantic.symbol.type.TypeInfos;

public final class BooleanMethods {
    private BooleanMethods() {
    }

    /**
     * Unboxes the Boolean on top of the stack.
     */
    public static AsmMethod booleanValue() {
        return AsmMethod.builder()
            .invokeVirtual()
            .setDefiningTypeAsByteCodeMethodName(TypeInfos.BOOLEAN)
            .setFunction("booleanValue")
            .setDescriptor("()Z")
            .build();
    }
}
