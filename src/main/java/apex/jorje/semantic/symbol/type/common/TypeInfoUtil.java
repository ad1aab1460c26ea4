package apex.jorje.semantic.symbol.type.common;

import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.type.naming.TypeNameUtil;

import java.util.List;

/**
 * Questions about a type's arguments and nesting.
 */
public final class TypeInfoUtil {
    private TypeInfoUtil() {
    }

    /**
     * True when any of the arguments, not looking into nested arguments, is a type parameter.
     */
    public static boolean containsPlaceholders(List<TypeInfo> typeArguments) {
        // An empty list gives false, and a type argument of a type argument is not examined.
        return typeArguments.stream().anyMatch(TypeNameUtil.HAS_PLACEHOLDER);
    }

    /**
     * True for generic types, whose JVM erasure loses their arguments, so that methods using them
     * need mangled names.
     */
    public static boolean isFastCallType(TypeInfo type) {
        return GenericTypeInfoUtil.isGenericType(type);
    }

    /**
     * Walks outward until a type has no enclosing type, so a top-level type returns itself.
     */
    public static TypeInfo getTopLevel(TypeInfo type) {
        TypeInfo current = type;
        while (current.getEnclosingType() != null) {
            current = current.getEnclosingType();
        }
        return current;
    }

    public static boolean isTopLevel(TypeInfo type) {
        return type.getEnclosingType() == null;
    }

    public static boolean isInnerType(TypeInfo type) {
        return !isTopLevel(type);
    }

    /**
     * A top-level anonymous unit gives false; only a type nested inside one gives true.
     */
    public static boolean isInnerTypeOfAnonymous(TypeInfo type) {
        return isInnerType(type) && getTopLevel(type).getUnitType() == UnitType.ANONYMOUS;
    }
}
