package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.compiler.Namespaces;

/**
 * Built-in types the compiler itself refers to. Most are InternalTypeInfos, which the resolver
 * can look up by their name as a user would write it.
 */
public interface InternalTypeInfos {
    /**
     * The implicit super type of classes that extend nothing.
     */
    InternalTypeInfo APEX_OBJECT = InternalTypeInfo.builder()
            .setLookupName("$app", "Object")
            .setApexName("$app.Object")
            .setByteCodeName("com/salesforce/api/$app/Object")
            .setModifiers(ModifierGroups.GLOBAL)
            .setParents(TypeInfos.OBJECT)
            .buildResolved();

    /**
     * The implicit super type of classes that extend Exception.
     */
    InternalTypeInfo APEX_EXCEPTION = InternalTypeInfo.builder()
            .setLookupName("$app", "Exception")
            .setApexName("$app.Exception")
            .setByteCodeName("com/salesforce/api/$app/Exception")
            // Virtual, so file-based units may extend it explicitly (ParentTableCalculator).
            .setModifiers(ModifierGroup.builder().addModifiers(ModifierTypeInfos.GLOBAL, ModifierTypeInfos.VIRTUAL).build())
            .setParents(TypeInfos.EXCEPTION)
            .buildResolved();

    /**
     * The super type of every enum.
     */
    TypeInfo ENUM = InternalTypeInfo.builder()
            .setLookupName("System", "Enum")
            .setApexName("System.Enum")
            .setByteCodeName("com/salesforce/api/System/Enum")
            .setNamespace(Namespaces.SYSTEM)
            .setModifiers(ModifierGroup.builder().addModifiers(ModifierTypeInfos.GLOBAL, ModifierTypeInfos.VIRTUAL).build())
            .setParents(TypeInfos.OBJECT)
            .buildResolved();

    /**
     * The interface every trigger implements.
     */
    TypeInfo TRIGGER = InternalTypeInfo.builder()
            .setLookupName("System", "Trigger")
            .setApexName("System.Trigger")
            .setByteCodeName("com/salesforce/api/System/Trigger")
            .setNamespace(Namespaces.SYSTEM)
            .setUnitType(UnitType.INTERFACE)
            .setModifiers(ModifierGroups.GLOBAL)
            .setParents(TypeInfos.OBJECT)
            .buildResolved();

    /**
     * What ArrayException and ListException name in code below V146.
     */
    TypeInfo ARRAY_EXCEPTION = InternalTypeInfo.builder()
            .setLookupName("System", "ArrayException")
            .setApexName("System.ArrayException")
            .setByteCodeName("com/salesforce/api/exception/ArrayException")
            .setNamespace(Namespaces.SYSTEM)
            .setModifiers(ModifierGroups.GLOBAL)
            .setParents(TypeInfos.EXCEPTION)
            .buildResolved();

    /**
     * A GenericTypeInfo with one parameter T, so GenericTypeInfoFactory reifies it only with
     * exactly one argument. Having no lookup name, it is found by its byte code name in
     * TypeInfoTables.
     */
    TypeInfo SYSTEM_ITERATOR = GenericTypeInfo.builder()
            .setApexName("System.Iterator")
            .setByteCodeName("com/salesforce/api/System/Iterator")
            .setNamespace(Namespaces.SYSTEM)
            .setUnitType(UnitType.INTERFACE)
            .setModifiers(ModifierGroups.GLOBAL)
            .setParents(TypeInfos.OBJECT)
            .setTypeArguments(ArgumentTypeInfos.T)
            .buildResolved();

    /**
     * Also takes exactly one argument. Its namespace is parsed from the name, unlike the
     * Namespaces constants used elsewhere.
     */
    TypeInfo DATABASE_BATCHABLE = GenericTypeInfo.builder()
            .setApexName("Database.Batchable")
            .setByteCodeName("com/salesforce/api/Database/Batchable")
            .setNamespace(Namespaces.parse("Database"))
            .setUnitType(UnitType.INTERFACE)
            .setModifiers(ModifierGroups.GLOBAL)
            .setParents(TypeInfos.OBJECT)
            .setTypeArguments(ArgumentTypeInfos.T)
            .buildResolved();

    /**
     * The super type of every Visualforce component type.
     */
    TypeInfo APEX_PAGES_COMPONENT = apexPagesType("Component");

    /**
     * Names of the per-component types behind a component's expressions and facets properties.
     */
    TypeInfo APEX_PAGES_EXPRESSIONS = apexPagesType("Expressions");
    /**
     * Built by the same helper, so it shares the ApexPages namespace, global modifier and Object
     * parent with Component.
     */
    TypeInfo APEX_PAGES_FACETS = apexPagesType("Facets");

    /**
     * The JVM boolean and int, returned by the equals and hashCode bridges.
     */
    TypeInfo PRIMITIVE_BOOLEAN = StandardTypeInfoImpl.builder()
            .setApexByteCodeName("boolean")
            .setBasicType(BasicType.BOOLEAN)
            .buildResolved();
    /**
     * Left out of the names user code can resolve, so a user's int never reaches it.
     * TypeInfoTables maps it only by byte code name.
     */
    TypeInfo PRIMITIVE_INTEGER = StandardTypeInfoImpl.builder()
            .setApexByteCodeName("int")
            .setBasicType(BasicType.INTEGER)
            .buildResolved();

    /**
     * "Component" gives Apex name ApexPages.Component and byte code name
     * com/salesforce/api/ApexPages/Component. The lookup name splits the same two parts.
     */
    private static TypeInfo apexPagesType(String name) {
        return InternalTypeInfo.builder()
                .setLookupName("ApexPages", name)
                .setApexName("ApexPages." + name)
                .setByteCodeName("com/salesforce/api/ApexPages/" + name)
                .setNamespace(Namespaces.APEX_PAGES)
                .setModifiers(ModifierGroups.GLOBAL)
                .setParents(TypeInfos.OBJECT)
                .buildResolved();
    }
}
