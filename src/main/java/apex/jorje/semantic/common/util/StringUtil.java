/*
 * Name helpers: functions that take an identifier's text or lower-case a string, a non-empty test,
 * and case-insensitive checks for super and this.
 */
package apex.jorje.semantic.common.util;

import apex.jorje.data.ast.Identifier;

import java.util.function.Function;
import java.util.function.Predicate;

public final class StringUtil {
    public static final Function<Identifier, String> IDENTIFIER_TO_NAME = identifier -> identifier.value;

    public static final Function<String, String> TO_LOWER_NAME = String::toLowerCase;

    /**
     * Null and the empty string both fail.
     */
    public static final Predicate<String> NOT_EMPTY = value -> value != null && !value.isEmpty();

    private StringUtil() {
    }

    public static boolean isSuper(String name) {
        return "super".equalsIgnoreCase(name);
    }

    public static boolean isThis(String name) {
        return "this".equalsIgnoreCase(name);
    }

    public static boolean isLowerCase(String value) {
        // A null value throws, and strings with no letters, such as 123, count as lower case.
        return value.equals(value.toLowerCase());
    }
}
