package apex.jorje.semantic.symbol.type.common;

import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.TypeInfo;

public final class SObjectTypeInfoUtil {
    private SObjectTypeInfoUtil() {
    }

    /**
     * True for a list whose element type is an SObject, such as List<Account>.
     */
    public static boolean isSObjectList(TypeInfo type) {
        // Checks LIST first so that only a list is asked for its element type.
        return type.getBasicType() == BasicType.LIST
                && CollectionTypeInfoUtil.getElementType(type).getBasicType() == BasicType.SOBJECT;
    }
}
