/*
 * Builds Java method names from Apex signatures. getMangledName returns the plain name unless
 * isMangledName holds: the method is user-defined, is not a constructor, and has a fast-call type
 * among its return and parameter types. In that case it appends the return type and each indexed
 * parameter type, each rendered by mangle with punctuation escaped. getGenericInterfaceMangled
 * prefixes a method name with its mangled interface type.
 */
package apex.jorje.semantic.symbol.member.method;

import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.common.TypeInfoUtil;
import apex.jorje.semantic.symbol.type.naming.TypeNameUtil;

import com.google.common.collect.Iterables;

import java.util.Collections;

public class MethodNameMangler {

    /**
     * Returns the mangled name of the given type.
     *
     * @param type the type to mangle.
     * @return A string representing the mangled name.
     */
    static String mangle(TypeInfo type) {
        // A type whose arguments contain placeholders is rendered through its name with
        // placeholders; any other type uses its Apex name.
        return TypeInfoUtil.containsPlaceholders(type.getTypeArguments())
            ? mangle(TypeNameUtil.createApexNameWithPlaceHolders(type, type.getTypeArguments()))
            : mangle(type.getApexName());
    }

    /**
     * Example: "Map<String, Integer>" becomes "Map$$lString$$cInteger$$r". The comma becomes $$c,
     * the space is dropped, and other characters are copied as they are.
     */
    static String mangle(String name) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            switch (ch) {
                case '.':
                    builder.append("$$d");
                    break;

                case '<':
                    builder.append("$$l");
                    break;

                case ',':
                    builder.append("$$c");
                    break;

                case '>':
                    builder.append("$$r");
                    break;

                case ':':
                    builder.append("$$o");
                    break;

                case ' ':
                    break;

                default:
                    builder.append(ch);
            }
        }
        return builder.toString();
    }

    private static String createMangledName(String name, Signature signature) {
        StringBuilder sb = new StringBuilder();
        // Layout is name, "_r" and the mangled return type, then "_i" and the mangled type for
        // each parameter index i. Example: foo with two parameters gives foo_rR_0P_1Q, where R, P
        // and Q are the mangled types.
        sb.append(name).append("_r").append(mangle(signature.getReturnType()));

        for (int i = 0; i < signature.getParameterTypes().size(); i++) {
            sb.append("_").append(i).append(mangle(signature.getParameterTypes().get(i)));
        }

        // The assertion only runs with assertions enabled and otherwise lets a longer name
        // through.
        assert sb.length() < 65536 : "The java class file format has a max method length limit of 64k";

        return sb.toString();
    }

    /**
     * Checks the return type first, then each parameter, and stops at the first fast-call type; a
     * signature with none returns false.
     */
    static boolean hasFastCallType(Signature signature) {
        for (TypeInfo type : Iterables.concat(Collections.singletonList(signature.getReturnType()),
                signature.getParameterTypes())) {
            if (TypeInfoUtil.isFastCallType(type)) {
                return true;
            }
        }
        return false;
    }

    public static String getMangledName(MethodInfo methodInfo, String name) {
        return isMangledName(methodInfo) ? createMangledName(name, methodInfo.getSignature()) : name;
    }

    public static boolean isMangledName(MethodInfo methodInfo) {
        return methodInfo.getGenerated().isUserDefined && !methodInfo.isConstructor()
                && hasFastCallType(methodInfo.getSignature());
    }

    /**
     * Generates the target method name that generic methods from an interface will
     * reference.
     *
     * @param interfaceType The INTERFACE TypeInfo that the method belongs to.
     * @param name The name of the method.
     * @return the mangled interface type followed by "_i" and the method name.
     */
    public static String getGenericInterfaceMangled(TypeInfo interfaceType, String name) {
        StringBuilder sb = new StringBuilder();
        sb.append(mangle(interfaceType));
        sb.append("_i");
        sb.append(name);

        assert sb.length() < 65536 : "The java class file format has a max method length limit of 64k";

        return sb.toString();
    }
}
