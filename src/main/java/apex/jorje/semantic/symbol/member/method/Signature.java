/*
 * Holds what identifies a method in lookups: its name, its return type and an immutable copy of
 * its parameter types. equals and hashCode both lower the name's case, leave out the return type
 * and compare parameters through type equivalence. A signature built at a call site can therefore
 * find a declared method in a hash map keyed by Signature.
 */
package apex.jorje.semantic.symbol.member.method;

import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * A method's name, return type and parameter types. Two signatures are equal when their names
 * match ignoring case and their parameter types are equivalent; the return type is not compared,
 * since call sites carry whatever return type the caller had.
 */
public final class Signature {
    private final String name;
    private final TypeInfo returnType;
    private final List<TypeInfo> parameterTypes;

    Signature(String name, TypeInfo returnType, List<TypeInfo> parameterTypes) {
        this.name = name;
        this.returnType = returnType;
        // Copied into an immutable list, so later changes to the caller's list cannot alter this
        // signature or its hash; Guava's copyOf rejects null elements.
        this.parameterTypes = ImmutableList.copyOf(parameterTypes);
    }

    public String getName() {
        return name;
    }

    public TypeInfo getReturnType() {
        return returnType;
    }

    public List<TypeInfo> getParameterTypes() {
        return parameterTypes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Signature)) {
            return false;
        }
        Signature other = (Signature) o;
        // Sizes are compared first so that the loop below can index both lists at the same
        // position.
        if (!name.equalsIgnoreCase(other.name) || parameterTypes.size() != other.parameterTypes.size()) {
            return false;
        }
        for (int i = 0; i < parameterTypes.size(); i++) {
            if (!TypeInfoEquivalence.isEquivalent(parameterTypes.get(i), other.parameterTypes.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Lowering the case keeps the hash in step with equalsIgnoreCase above, so FOO and foo
        // hash alike; each parameter then folds in as 31 * hash + its equivalence wrapper's hash.
        int hash = name.toLowerCase().hashCode();
        for (TypeInfo type : parameterTypes) {
            hash = 31 * hash + type.getEquivalenceWrapper().hashCode();
        }
        return hash;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < parameterTypes.size(); i++) {
            // Example: name add with types A and B gives add(A, B); no parameters gives add().
            sb.append(i == 0 ? "" : ", ").append(parameterTypes.get(i));
        }
        return sb.append(')').toString();
    }
}
