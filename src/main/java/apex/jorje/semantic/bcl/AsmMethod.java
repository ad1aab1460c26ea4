/*
 * Describes one JVM method call as the four values an ASM method instruction needs. The builder
 * collects opcode, owner, name and descriptor, and can derive the owner and descriptor from a
 * TypeInfo or a Signature through the static helpers typeDescriptor and methodDescriptor. build()
 * checks that all four were set before making the immutable value.
 */
package apex.jorje.semantic.bcl;

import apex.jorje.semantic.symbol.member.method.Signature;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.naming.TypeNameUtil;

import org.objectweb.asm.Opcodes;

import java.util.List;

/**
 * One JVM method-invocation instruction: opcode, owner's internal name, method name and
 * descriptor.
 */
public class AsmMethod {
    private final int opcode;
    private final String owner;
    private final String name;
    private final String descriptor;

    private AsmMethod(Builder builder) {
        this.opcode = builder.opcode;
        this.owner = builder.owner;
        this.name = builder.name;
        this.descriptor = builder.descriptor;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getOpcode() {
        return opcode;
    }

    public String getOwner() {
        return owner;
    }

    public String getName() {
        return name;
    }

    public String getDescriptor() {
        return descriptor;
    }

    /**
     * V, Z and I for void and the two primitives; every other type is an object of its erased
     * byte-code name.
     */
    public static String typeDescriptor(TypeInfo type) {
        // Matching is by TypeInfoEquivalence, not identity, so equivalent type objects get the
        // same letter.
        if (TypeInfoEquivalence.isEquivalent(type, TypeInfos.VOID)) {
            return "V";
        } else if (TypeInfoEquivalence.isEquivalent(type, InternalTypeInfos.PRIMITIVE_BOOLEAN)) {
            return "Z";
        } else if (TypeInfoEquivalence.isEquivalent(type, InternalTypeInfos.PRIMITIVE_INTEGER)) {
            return "I";
        }
        return TypeNameUtil.createTypeSignature(TypeNameUtil.erasedByteCodeName(type));
    }

    public static String methodDescriptor(TypeInfo returnType, List<TypeInfo> parameterTypes) {
        // Parameters go in order inside the parentheses, then the return type. Returning void with
        // a boolean and an integer parameter gives (ZI)V.
        StringBuilder descriptor = new StringBuilder("(");
        for (TypeInfo parameterType : parameterTypes) {
            descriptor.append(typeDescriptor(parameterType));
        }
        return descriptor.append(')').append(typeDescriptor(returnType)).toString();
    }

    public static class Builder {
        /**
         * -1 marks an unset opcode so build() can detect it, since every JVM opcode is
         * non-negative.
         */
        private int opcode = -1;
        private String owner;
        private String name;
        private String descriptor;

        private Builder() {
        }

        public Builder setOpcode(int opcode) {
            this.opcode = opcode;
            return this;
        }

        public Builder invokeSpecial() {
            return setOpcode(Opcodes.INVOKESPECIAL);
        }

        public Builder invokeVirtual() {
            return setOpcode(Opcodes.INVOKEVIRTUAL);
        }

        public Builder setOwner(String owner) {
            this.owner = owner;
            return this;
        }

        /**
         * Sets the owner from the type's erased byte-code name, the same name typeDescriptor uses
         * for object types.
         */
        public Builder setDefiningTypeAsByteCodeMethodName(TypeInfo definingType) {
            return setOwner(TypeNameUtil.erasedByteCodeName(definingType));
        }

        public Builder setFunction(String name) {
            this.name = name;
            return this;
        }

        public Builder setDescriptor(String descriptor) {
            this.descriptor = descriptor;
            return this;
        }

        public Builder setSignature(Signature signature) {
            // Derives the descriptor from the signature's return and parameter types; a later
            // setDescriptor or setSignature replaces it.
            return setDescriptor(methodDescriptor(signature.getReturnType(), signature.getParameterTypes()));
        }

        public AsmMethod build() {
            // The check runs only with assertions enabled; without them an incomplete call is
            // built as is.
            assert opcode >= 0 && owner != null && name != null && descriptor != null : "incomplete method call";
            return new AsmMethod(this);
        }
    }
}
