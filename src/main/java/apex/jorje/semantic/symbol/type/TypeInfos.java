/*
 * Interface fields initialize in the order they are written, and almost every constant here names
 * OBJECT as its parent, either directly or through the scalar and collection helpers. OBJECT must
 * therefore stay first: a constant placed above it would read null when it calls
 * setParents(OBJECT). The two helpers hold the settings that the scalars and the collections
 * share, so each constant only gives its names, its basic type and, for collections, its methods
 * and type parameters.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.bcl.MapMethods;
import apex.jorje.semantic.common.initializer.Initializer;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.symbol.member.method.MethodTable;

/**
 * The built-in types that user code names directly. Byte code names are the JVM class where the
 * type has one, else com/salesforce/api/ followed by the namespace and the name.
 */
public interface TypeInfos {
    /**
     * The root of every super chain: its parent table is empty.
     */
    TypeInfo OBJECT = StandardTypeInfoImpl.builder()
            .setApexName("Object")
            .setByteCodeName("java/lang/Object")
            .setNamespace(Namespaces.SYSTEM)
            .setBasicType(BasicType.OBJECT)
            .setModifiers(ModifierGroup.builder().addModifiers(ModifierTypeInfos.GLOBAL, ModifierTypeInfos.VIRTUAL).build())
            .buildResolved();

    /**
     * Unlike the scalars, it has no namespace and no parent, and its Apex and byte code names are
     * both "void". TypeInfoTables lists it with the scalars, so its name is found ignoring case.
     */
    TypeInfo VOID = StandardTypeInfoImpl.builder()
            .setApexName("void")
            .setByteCodeName("void")
            .setBasicType(BasicType.VOID)
            .setModifiers(ModifierGroups.GLOBAL)
            .buildResolved();

    /**
     * The six scalars whose byte code name is a JVM class (Boolean, Decimal, Double, Integer, Long
     * and String) can also be reached as System.<name> through TypeInfoTables. The other five
     * already live under com/salesforce/api/System.
     */
    TypeInfo BLOB = scalar("Blob", "com/salesforce/api/System/Blob", BasicType.BLOB);
    TypeInfo BOOLEAN = scalar("Boolean", "java/lang/Boolean", BasicType.BOOLEAN);
    TypeInfo DATE = scalar("Date", "com/salesforce/api/System/Date", BasicType.DATE);
    TypeInfo DATETIME = scalar("Datetime", "com/salesforce/api/System/Datetime", BasicType.DATE_TIME);
    TypeInfo DECIMAL = scalar("Decimal", "java/math/BigDecimal", BasicType.DECIMAL);
    TypeInfo DOUBLE = scalar("Double", "java/lang/Double", BasicType.DOUBLE);
    TypeInfo ID = scalar("Id", "com/salesforce/api/System/Id", BasicType.ID);
    TypeInfo INTEGER = scalar("Integer", "java/lang/Integer", BasicType.INTEGER);
    TypeInfo LONG = scalar("Long", "java/lang/Long", BasicType.LONG);
    TypeInfo STRING = scalar("String", "java/lang/String", BasicType.STRING);
    TypeInfo TIME = scalar("Time", "com/salesforce/api/System/Time", BasicType.TIME);

    /**
     * It sits in the Schema namespace rather than System, and it is global but not virtual.
     */
    TypeInfo SOBJECT = StandardTypeInfoImpl.builder()
            .setApexName("SObject")
            .setByteCodeName("com/salesforce/api/Schema/SObject")
            .setNamespace(Namespaces.SCHEMA)
            .setBasicType(BasicType.SOBJECT)
            .setModifiers(ModifierGroups.GLOBAL)
            .setParents(OBJECT)
            .buildResolved();

    /**
     * It is virtual, unlike the scalars, so it can be extended; APEX_EXCEPTION and ARRAY_EXCEPTION
     * both name it as their parent.
     */
    TypeInfo EXCEPTION = StandardTypeInfoImpl.builder()
            .setApexName("Exception")
            .setByteCodeName("com/salesforce/api/exception/Exception")
            .setNamespace(Namespaces.SYSTEM)
            .setModifiers(ModifierGroup.builder().addModifiers(ModifierTypeInfos.GLOBAL, ModifierTypeInfos.VIRTUAL).build())
            .setParents(OBJECT)
            .buildResolved();

    /**
     * The trailing arguments become the type parameters: one T for List and Set, and K then V for
     * Map. GenericTypeInfoFactory compares their count when it reifies, so Map given one argument
     * comes out unresolved.
     */
    TypeInfo LIST = collection("List", "java/util/List", BasicType.LIST, MethodTable.EMPTY, ArgumentTypeInfos.T);
    TypeInfo SET = collection("Set", "java/util/Set", BasicType.SET, MethodTable.EMPTY, ArgumentTypeInfos.T);
    TypeInfo MAP = collection("Map", "java/util/Map", BasicType.MAP, MapMethods.METHODS, ArgumentTypeInfos.K, ArgumentTypeInfos.V);

    /**
     * Each scalar gets the System namespace, only the global modifier and OBJECT as its parent.
     * Because this helper reads OBJECT, every call to it must come after OBJECT in this interface.
     */
    private static StandardTypeInfoImpl scalar(String apexName, String byteCodeName, BasicType basicType) {
        return StandardTypeInfoImpl.builder()
                .setApexName(apexName)
                .setByteCodeName(byteCodeName)
                .setNamespace(Namespaces.SYSTEM)
                .setBasicType(basicType)
                .setModifiers(ModifierGroups.GLOBAL)
                .setParents(OBJECT)
                .buildResolved();
    }

    /**
     * Works like scalar but builds a GenericTypeInfo, with an initializer for the method table and
     * the type parameters passed as varargs.
     */
    private static GenericTypeInfo collection(String apexName, String byteCodeName, BasicType basicType,
                                              Initializer<MethodTable, TypeInfo> methods, TypeInfo... parameters) {
        return GenericTypeInfo.builder()
                .setApexName(apexName)
                .setByteCodeName(byteCodeName)
                .setNamespace(Namespaces.SYSTEM)
                .setBasicType(basicType)
                .setModifiers(ModifierGroups.GLOBAL)
                .setParents(OBJECT)
                .setMethods(methods)
                .setTypeArguments(parameters)
                .buildResolved();
    }
}
