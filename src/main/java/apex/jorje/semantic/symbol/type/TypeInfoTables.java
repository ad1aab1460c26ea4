package apex.jorje.semantic.symbol.type;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Lookup tables over the built-in types. This is the only class that reads every constant
 * holder, so the holders never depend on one another through it.
 */
public final class TypeInfoTables {
    /**
     * TYPES_BY_APEX_NAME is built from this list only, so adding a type here makes it resolvable
     * by its Apex name.
     */
    private static final List<TypeInfo> NAMED_SCALARS_AND_VOID = ImmutableList.of(
            TypeInfos.BLOB,
            TypeInfos.BOOLEAN,
            TypeInfos.DATE,
            TypeInfos.DATETIME,
            TypeInfos.DECIMAL,
            TypeInfos.DOUBLE,
            TypeInfos.ID,
            TypeInfos.INTEGER,
            TypeInfos.LONG,
            TypeInfos.STRING,
            TypeInfos.TIME,
            TypeInfos.VOID);

    /**
     * The built-ins that user code can name. The placeholders, the JVM primitives and the array
     * exception are left out, so that a user's T or int never resolves to them and ArrayException
     * reaches the array exception only through the pre-V146 rules.
     */
    private static final List<TypeInfo> NAMED_BUILT_INS = ImmutableList.<TypeInfo>builder()
            .addAll(NAMED_SCALARS_AND_VOID)
            .add(TypeInfos.OBJECT,
                    TypeInfos.SOBJECT,
                    TypeInfos.EXCEPTION,
                    TypeInfos.LIST,
                    TypeInfos.SET,
                    TypeInfos.MAP,
                    InternalTypeInfos.APEX_OBJECT,
                    InternalTypeInfos.APEX_EXCEPTION,
                    InternalTypeInfos.ENUM,
                    InternalTypeInfos.TRIGGER,
                    InternalTypeInfos.SYSTEM_ITERATOR,
                    InternalTypeInfos.DATABASE_BATCHABLE,
                    InternalTypeInfos.APEX_PAGES_COMPONENT,
                    InternalTypeInfos.APEX_PAGES_EXPRESSIONS,
                    InternalTypeInfos.APEX_PAGES_FACETS,
                    WrapperTypeInfos.SYSTEM_LIST_ITERATOR)
            .build();

    /**
     * Types whose byte code name is a JVM class, so user code reaches them as System.<name>.
     */
    private static final List<TypeInfo> SYSTEM_ALIASED = ImmutableList.of(
            TypeInfos.OBJECT,
            TypeInfos.BOOLEAN,
            TypeInfos.DECIMAL,
            TypeInfos.DOUBLE,
            TypeInfos.INTEGER,
            TypeInfos.LONG,
            TypeInfos.STRING,
            TypeInfos.LIST,
            TypeInfos.SET,
            TypeInfos.MAP);

    /**
     * The named scalars and void by Apex name, ignoring case.
     */
    public static final Map<String, TypeInfo> TYPES_BY_APEX_NAME = createTypesByApexName();

    /**
     * Every built-in type by its exact byte code name.
     */
    public static final Map<String, TypeInfo> TYPES_BY_BYTE_CODE_NAME = ImmutableMap.<String, TypeInfo>builder()
            .putAll(byByteCodeName(NAMED_BUILT_INS))
            .putAll(byByteCodeName(ImmutableList.of(
                    InternalTypeInfos.ARRAY_EXCEPTION,
                    InternalTypeInfos.PRIMITIVE_BOOLEAN,
                    InternalTypeInfos.PRIMITIVE_INTEGER,
                    ArgumentTypeInfos.T,
                    ArgumentTypeInfos.K,
                    ArgumentTypeInfos.V)))
            .build();

    /**
     * Built-ins by the lower-case full names the resolver rules pass to find().
     */
    public static final Map<String, TypeInfo> WRAPPER_TYPES = createWrapperTypes();

    /**
     * Holds only static tables.
     */
    private TypeInfoTables() {
    }

    private static Map<String, TypeInfo> createTypesByApexName() {
        // Case-insensitive keys, so "string" and "STRING" both find String. A later name equal
        // ignoring case would replace the earlier one.
        Map<String, TypeInfo> types = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (TypeInfo type : NAMED_SCALARS_AND_VOID) {
            types.put(type.getApexName(), type);
        }
        return Collections.unmodifiableMap(types);
    }

    private static Map<String, TypeInfo> byByteCodeName(List<TypeInfo> types) {
        ImmutableMap.Builder<String, TypeInfo> builder = ImmutableMap.builder();
        for (TypeInfo type : types) {
            // Guava's ImmutableMap builder throws on a duplicate key. Two built-ins with the same
            // byte code name therefore fail class initialization, and so do the two putAll calls
            // that fill TYPES_BY_BYTE_CODE_NAME.
            builder.put(type.getByteCodeName(), type);
        }
        return builder.build();
    }

    private static Map<String, TypeInfo> createWrapperTypes() {
        ImmutableMap.Builder<String, TypeInfo> builder = ImmutableMap.builder();
        for (TypeInfo type : NAMED_BUILT_INS) {
            // For example java/lang/Integer becomes java/lang/integer, and
            // com/salesforce/api/System/Blob becomes com/salesforce/api/system/blob.
            builder.put(type.getByteCodeName().toLowerCase(), type);
        }
        for (TypeInfo type : SYSTEM_ALIASED) {
            // Integer also gets com/salesforce/api/system/integer. Only types whose byte code name
            // is not already com/salesforce/api/System/<name> may be listed; otherwise the key
            // repeats and build throws.
            builder.put("com/salesforce/api/system/" + type.getApexName().toLowerCase(), type);
        }
        return builder.build();
    }
}
