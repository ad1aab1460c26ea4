package apex.jorje.semantic.symbol.type.common;

import apex.jorje.semantic.symbol.member.method.JavaMethodTable;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Types for Java classes named from trusted code.
 */
public class JavaTypeInfoUtil {
    private static final JavaTypeInfoUtil INSTANCE = new JavaTypeInfoUtil();

    /**
     * One type per class, so the same class always gives the same type.
     */
    private final Map<Class<?>, TypeInfo> types = new ConcurrentHashMap<>();

    private JavaTypeInfoUtil() {
    }

    public static JavaTypeInfoUtil get() {
        return INSTANCE;
    }

    /**
     * @return the class of that dotted name, or null when there is none.
     */
    public Class<?> lookupClass(String dottedName) {
        try {
            return Class.forName(dottedName);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    public TypeInfo createJava(Class<?> clazz) {
        return types.computeIfAbsent(clazz, key -> StandardTypeInfoImpl.builder()
                .setApexName(key.getName())
                .setByteCodeName(key.getName().replace('.', '/'))
                .setBasicType(BasicType.JAVA)
                .setMethods(new JavaMethodTable().resolve())
                .buildResolved());
    }
}
