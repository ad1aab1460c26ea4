package apex.jorje.semantic.symbol.type.common;

import apex.jorje.semantic.ast.member.ParameterUtil;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.common.initializer.Initializers;
import apex.jorje.semantic.common.iterable.MoreIterables;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.JavaMethodTable;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodTable;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.ReifiedTypeInfos;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoTables;

import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Types for Java classes named from trusted code.
 */
public class JavaTypeInfoUtil {
    /**
     * One instance, so every caller shares the same cache.
     */
    private static final JavaTypeInfoUtil INSTANCE = new JavaTypeInfoUtil();
    private static final ModifierGroup GLOBAL_STATIC = ModifierGroup.builder()
            .addModifiers(ModifierTypeInfos.GLOBAL, ModifierTypeInfos.STATIC)
            .build();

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
            // The one-argument form also initializes the class it finds.
            return Class.forName(dottedName);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /**
     * The method table is built on first use, so the classes that the methods name become types
     * only when a call is looked up.
     */
    public TypeInfo createJava(Class<?> clazz) {
        // The builder runs inside computeIfAbsent, which must not recurse into the same map.
        // Memoizing the methods defers createMethods, and with it the createJava calls for
        // parameter types, until after the entry exists.
        return types.computeIfAbsent(clazz, key -> StandardTypeInfoImpl.builder()
                .setApexName(key.getName())
                .setByteCodeName(key.getName().replace('.', '/'))
                .setBasicType(BasicType.JAVA)
                .setMethods(Initializers.memoize(type -> createMethods(key, type)))
                .buildResolved());
    }

    /**
     * The public methods and constructors of the class, bridge and synthetic methods left out.
     */
    private MethodTable createMethods(Class<?> clazz, TypeInfo type) {
        MethodTable table = new JavaMethodTable();
        // getMethods includes inherited public methods. Bridges and synthetics are skipped so a
        // covariant override adds no second entry.
        for (Method method : clazz.getMethods()) {
            if (!method.isBridge() && !method.isSynthetic()) {
                table.addDuplicatesAllowed(createMethod(type, method));
            }
        }
        for (Executable constructor : clazz.getConstructors()) {
            table.addDuplicatesAllowed(createMethod(type, constructor));
        }
        return table.resolve();
    }

    private MethodInfo createMethod(TypeInfo type, Executable executable) {
        StandardMethodInfo.Builder builder = StandardMethodInfo.builder()
                .setDefiningType(type)
                .setModifiers(Modifier.isStatic(executable.getModifiers()) ? GLOBAL_STATIC : ModifierGroups.GLOBAL)
                .setGenerated(Generated.BUILT_IN)
                .setParameters(ParameterUtil.toHidden(type, Arrays.stream(executable.getParameterTypes())
                        .map(this::toTypeInfo)
                        .collect(MoreIterables.toImmutableList())));
        if (executable instanceof Method) {
            builder.setName(executable.getName()).setReturnType(toTypeInfo(((Method) executable).getReturnType()));
        } else {
            // Constructors take the JVM name <init> and have no return type.
            builder.setName("<init>").setConstructor();
        }
        return builder.build();
    }

    /**
     * Collections become their Object-based variants, as JavaMethodTable normalizes lookups; int,
     * boolean, void and the classes behind built-ins become those built-ins.
     */
    private TypeInfo toTypeInfo(Class<?> clazz) {
        // Compared by identity with the interfaces only; ArrayList and other implementations fall
        // through to createJava.
        if (clazz == List.class) {
            return ReifiedTypeInfos.OBJECT_LIST;
        } else if (clazz == Set.class) {
            return ReifiedTypeInfos.OBJECT_SET;
        } else if (clazz == Map.class) {
            return ReifiedTypeInfos.STRING_TO_OBJECT_MAP;
        }
        // String maps to java/lang/String and so to TypeInfos.STRING; int, boolean and void reach
        // the primitives and VOID by name. The List, Set and Map checks run first because their
        // byte code names would otherwise find the unreified generics.
        TypeInfo builtIn = TypeInfoTables.TYPES_BY_BYTE_CODE_NAME.get(clazz.getName().replace('.', '/'));
        return builtIn != null ? builtIn : createJava(clazz);
    }
}
