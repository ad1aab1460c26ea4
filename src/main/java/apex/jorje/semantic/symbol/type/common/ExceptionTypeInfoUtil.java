package apex.jorje.semantic.symbol.type.common;

import apex.jorje.semantic.symbol.resolver.Distance;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

public final class ExceptionTypeInfoUtil {
    private ExceptionTypeInfoUtil() {
    }

    /**
     * True when the type is Exception or the $app exception, or derives from either.
     */
    public static boolean isException(TypeInfo referencingType, TypeInfo type) {
        // A negative distance means not derived; zero or more means equal or derived.
        return Distance.get().getDistance(referencingType, type, TypeInfos.EXCEPTION) >= 0
                || Distance.get().getDistance(referencingType, type, InternalTypeInfos.APEX_EXCEPTION) >= 0;
    }
}
