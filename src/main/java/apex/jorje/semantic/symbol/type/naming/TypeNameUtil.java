/*
 * Static helpers that build and test type name strings. Generic names append argument names to the
 * type's own name, joined with ", " inside < > for Apex names and with $$c inside $$l and $$r for
 * byte code names. The variants without placeholders in their name fall back to the bare name when
 * TypeInfoUtil.containsPlaceholders reports placeholder arguments. Other helpers make type
 * signatures, erase generic arguments, compose namespace paths and lower-case keys, and match
 * exception names.
 */
package apex.jorje.semantic.symbol.type.naming;

import apex.jorje.semantic.common.SfdcCalled;
import apex.jorje.semantic.common.iterable.MoreIterables;
import apex.jorje.semantic.common.util.StringUtil;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.common.GenericTypeInfoUtil;
import apex.jorje.semantic.symbol.type.common.TypeInfoUtil;

import com.google.common.base.Strings;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collector;
import java.util.stream.Collectors;

public class TypeNameUtil {
    public static final Predicate<TypeInfo> HAS_PLACEHOLDER = (type) -> {
        return type instanceof ArgumentTypeInfo;
    };
    /**
     * Case-insensitive and matched against the whole name, so System.ApexBaseException in any case
     * matches but a prefixed or suffixed name does not.
     */
    private static final Pattern APEX_BASE_EXCEPTION = Pattern.compile("(?i)system\\.apexbaseexception");
    /**
     * Detects the $$ that the byte code joiners below put around and between type arguments.
     */
    private static final Predicate<String> CHECK_GENERIC = (s) -> {
        return s.contains("$$");
    };
    /**
     * The byte code name of the type's root type from GenericTypeInfoUtil, which the assertions
     * below expect to be free of $$.
     */
    private static final Function<TypeInfo, String> TO_UNPARAMETERIZED_BYTE_CODE_NAME = (type) -> {
        return GenericTypeInfoUtil.getRootType(type).getByteCodeName();
    };
    /**
     * The (?i) flag covers the literal that follows it, so any name ending in exception in any
     * case matches, e.g. MyException or EXCEPTION.
     */
    private static final Pattern EXCEPTION = Pattern.compile(".*(?i)exception$");

    private TypeNameUtil() {
    }

    public static String createApexName(TypeNameProvider type, List<TypeInfo> argumentTypes) {
        // Example: Apex name List with one String argument gives List<String>; when placeholders
        // are reported, the bare Apex name is returned instead.
        return argumentTypes.isEmpty() ? type.getApexName() : (TypeInfoUtil.containsPlaceholders(argumentTypes) ? type.getApexName() : createName(type, argumentTypes, TypeInfo.TO_APEX_NAME, Collectors.joining(", ", "<", ">")));
    }

    public static String createApexNameWithPlaceHolders(TypeNameProvider type, List<TypeInfo> argumentTypes) {
        return argumentTypes.isEmpty() ? type.getApexName() : createName(type, argumentTypes, TypeInfo.TO_APEX_NAME, Collectors.joining(", ", "<", ">"));
    }

    public static String createByteCodeName(TypeNameProvider type, List<TypeInfo> argumentTypes) {
        // Example: byte code name List with argument String gives List$$lString$$r, and Map with
        // String and Integer gives Map$$lString$$cInteger$$r.
        return argumentTypes.isEmpty() ? type.getByteCodeName() : (TypeInfoUtil.containsPlaceholders(argumentTypes) ? type.getByteCodeName() : createName(type, argumentTypes, TypeInfo.TO_BYTE_CODE_NAME, Collectors.joining("$$c", "$$l", "$$r")));
    }

    /**
     * Varargs form of the String-based overload below.
     */
    @SfdcCalled
    public static String createByteCodeName(String type, String... argumentTypes) {
        return createByteCodeName(type, Arrays.<String>asList(argumentTypes));
    }

    public static String createByteCodeName(String type, final List<String> argumentTypes) {
        // An empty argument list returns the type unchanged, without delimiters.
        return argumentTypes.isEmpty() ? type : type + argumentTypes.stream().collect(Collectors.<CharSequence>joining("$$c", "$$l", "$$r"));
    }

    private static String createName(TypeNameProvider type, List<TypeInfo> argumentTypes, Function<TypeNameProvider, String> function, Collector<CharSequence, ?, String> joiner) {
        // The same function names the arguments and the type itself, so both parts use one name
        // form.
        String arguments = argumentTypes.stream().map(function).collect(joiner);
        return function.apply(type) + arguments;
    }

    public static String createName(String separator, String... names) {
        // Parts rejected by StringUtil.NOT_EMPTY are dropped before joining, so they add no stray
        // separator.
        return Arrays.stream(names).filter(StringUtil.NOT_EMPTY).collect(Collectors.joining(separator));
    }

    public static String createTypeSignature(String byteCodeName) {
        assert !Strings.isNullOrEmpty(byteCodeName) : "no byte code name";

        // Foo becomes LFoo;, the JVM descriptor form for a reference type.
        return "L" + byteCodeName + ";";
    }

    public static String nonGenericApexName(GenericTypeInfo type) {
        // List<String> becomes List.
        int index = type.getApexName().indexOf('<');
        return index >= 0 ? type.getApexName().substring(0, index) : type.getApexName();
    }

    public static String erasedByteCodeName(TypeInfo type) {
        // A null type maps to an empty string rather than failing.
        String name = type != null ? TO_UNPARAMETERIZED_BYTE_CODE_NAME.apply(type) : "";
        assert !name.contains("$$");

        return name;
    }

    static String[] erasedByteCodeNames(TypeInfo... types) {
        return erasedByteCodeNames(Arrays.asList(types));
    }

    public static String[] erasedByteCodeNames(Collection<TypeInfo> types) {
        // Sorting makes the array order independent of the collection's iteration order.
        List<String> names = types.stream().map(TO_UNPARAMETERIZED_BYTE_CODE_NAME).sorted().collect(MoreIterables.toImmutableList());

        assert MoreIterables.ensureNone(names, CHECK_GENERIC);

        return names.toArray(new String[names.size()]);
    }

    public static String toInnerTypeLower(String enclosingTypeName, String innerTypeName) {
        if (Strings.isNullOrEmpty(enclosingTypeName)) {
            throw new IllegalArgumentException("enclosingTypeName is null or empty");
        } else if (Strings.isNullOrEmpty(innerTypeName)) {
            throw new IllegalArgumentException("innerTypeName is null or empty");
        } else {
            // Outer and Inner give outer$inner; toLowerCase without a locale uses the platform
            // default.
            return (enclosingTypeName + "$" + innerTypeName).toLowerCase();
        }
    }

    public static String toNamespace(Namespace namespace, String typeName) {
        if (Strings.isNullOrEmpty(typeName)) {
            throw new IllegalArgumentException("typeName is null or empty");
        } else {
            // The case is kept; toNamespaceLower gives the lower-case form.
            return Namespace.isEmptyOrNull(namespace) ? typeName : namespace.toString() + "/" + typeName;
        }
    }

    public static String toNamespaceLower(Namespace namespace, String typeName) {
        return toNamespace(namespace, typeName).toLowerCase();
    }

    /**
     * Unlike the Namespace overload, an empty namespace here is an error rather than yielding the
     * bare type name.
     */
    public static String toNamespace(String namespace, String typeName) {
        if (Strings.isNullOrEmpty(namespace)) {
            throw new IllegalArgumentException("namespace is null or empty");
        } else if (Strings.isNullOrEmpty(typeName)) {
            throw new IllegalArgumentException("typeName is null or empty");
        } else {
            return namespace + "/" + typeName;
        }
    }

    public static String toNamespaceLower(String namespace, String typeName) {
        return toNamespace(namespace, typeName).toLowerCase();
    }

    public static boolean isApexBaseException(String typeName) {
        return APEX_BASE_EXCEPTION.matcher(typeName).matches();
    }

    public static boolean isException(String name) {
        return EXCEPTION.matcher(name).matches();
    }
}
