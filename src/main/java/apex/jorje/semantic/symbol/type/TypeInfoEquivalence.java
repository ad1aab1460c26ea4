package apex.jorje.semantic.symbol.type;

import com.google.common.base.Equivalence;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.Set;

/**
 * Two types are equivalent when their byte code names are equal ignoring case. A type parameter
 * is equivalent only to a type parameter, so a class named T does not match the parameter T.
 */
public final class TypeInfoEquivalence extends Equivalence<TypeInfo> {
    private static final TypeInfoEquivalence INSTANCE = new TypeInfoEquivalence();

    private TypeInfoEquivalence() {
    }

    @Override
    protected boolean doEquivalent(TypeInfo a, TypeInfo b) {
        // The parameter check comes first, so a class whose byte code name equals a parameter's
        // still does not match it.
        return (a instanceof ArgumentTypeInfo) == (b instanceof ArgumentTypeInfo)
                && a.getByteCodeName().equalsIgnoreCase(b.getByteCodeName());
    }

    @Override
    protected int doHash(TypeInfo type) {
        // Lower-cased so names differing only in case hash alike, as equalsIgnoreCase requires.
        // For example java/lang/String and JAVA/LANG/STRING get the same hash.
        return type.getByteCodeName().toLowerCase().hashCode();
    }

    public static boolean isEquivalent(TypeInfo a, TypeInfo b) {
        return INSTANCE.equivalent(a, b);
    }

    /**
     * A linear scan; an empty collection gives false.
     */
    public static boolean containsEquivalent(Collection<? extends TypeInfo> types, TypeInfo type) {
        for (TypeInfo candidate : types) {
            if (isEquivalent(candidate, type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * ImmutableSet keeps the wrappers' iteration order. Types are compared as TypeInfo does, by
     * identity.
     */
    public static Set<TypeInfo> unwrapSet(Set<? extends Equivalence.Wrapper<? extends TypeInfo>> wrappers) {
        ImmutableSet.Builder<TypeInfo> builder = ImmutableSet.builder();
        for (Equivalence.Wrapper<? extends TypeInfo> wrapper : wrappers) {
            builder.add(wrapper.get());
        }
        return builder.build();
    }

    public static Equivalence.Wrapper<TypeInfo> getEquivalenceWrapper(TypeInfo type) {
        return INSTANCE.wrap(type);
    }
}
