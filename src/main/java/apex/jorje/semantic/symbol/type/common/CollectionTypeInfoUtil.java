/*
 * The key and the element both read index 0 of the type arguments, and the value reads index 1.
 * isMap tests only the basic type.
 */
package apex.jorje.semantic.symbol.type.common;

import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import java.util.List;

/**
 * Reads the element, key and value types of collections. A missing argument reads as Object.
 */
public final class CollectionTypeInfoUtil {
    private CollectionTypeInfoUtil() {
    }

    public static boolean isMap(TypeInfo type) {
        return type.getBasicType() == BasicType.MAP;
    }

    public static TypeInfo getKeyType(TypeInfo type) {
        return getTypeArgument(type, 0);
    }

    public static TypeInfo getValueType(TypeInfo type) {
        return getTypeArgument(type, 1);
    }

    public static TypeInfo getElementType(TypeInfo type) {
        return getTypeArgument(type, 0);
    }

    private static TypeInfo getTypeArgument(TypeInfo type, int index) {
        List<TypeInfo> typeArguments = type.getTypeArguments();
        // For example, a raw List with no arguments gives OBJECT as its element, and getValueType
        // on List<String> also gives OBJECT, because index 1 equals the size.
        return index < typeArguments.size() ? typeArguments.get(index) : TypeInfos.OBJECT;
    }
}
