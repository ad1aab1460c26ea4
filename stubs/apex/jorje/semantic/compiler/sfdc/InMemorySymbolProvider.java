/*
 * Registered types land in lookup maps that the lookup methods read back without using their
 * resolver or referencing-type arguments. register fills both the byte-code and the
 * case-insensitive name maps, so only platform types and SObjects are found by name. VF components
 * and flows go only into the byte-code map and their own maps keyed by namespace and name.
 */
package apex.jorje.semantic.compiler.sfdc;

import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.common.iterable.CaseInsensitiveMap;
import apex.jorje.semantic.common.iterable.CaseInsensitiveSet;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.symbol.member.variable.FieldTable;
import apex.jorje.semantic.symbol.member.variable.PropertyFactory;
import apex.jorje.semantic.symbol.member.variable.StandardFieldTable;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.VfComponentTypeInfo;
import apex.jorje.semantic.symbol.type.naming.TypeNameUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the host platform's catalog of one org (SymbolProvider), which is not part of this
 * library: it keeps the types, SObjects, components and flows its caller registers and answers from
 * them alone, ignoring case, with null on a miss.
 */
public class InMemorySymbolProvider implements SymbolProvider {
    private final Map<String, TypeInfo> typesByByteCodeName = new HashMap<>();
    private final Map<String, TypeInfo> typesByLowerName = new CaseInsensitiveMap<>();
    private final Map<String, TypeInfo> sObjects = new CaseInsensitiveMap<>();
    private final Map<String, TypeInfo> components = new CaseInsensitiveMap<>();
    private final Map<String, TypeInfo> flows = new CaseInsensitiveMap<>();

    /**
     * A platform type, such as System.ListException or System.PageReference, found by its
     * byte-code name.
     */
    public TypeInfo register(TypeInfo type) {
        typesByByteCodeName.put(type.getByteCodeName(), type);
        typesByLowerName.put(type.getByteCodeName(), type);
        return type;
    }

    /**
     * An SObject with its fields (name to type); its super type is SObject.
     */
    public TypeInfo registerSObject(String name, Map<String, TypeInfo> fields) {
        TypeInfo type = StandardTypeInfoImpl.builder()
                .setApexName(name)
                .setByteCodeName(TypeNameUtil.createName("/", "com/salesforce/api", Namespaces.SCHEMA.toString(), name))
                .setNamespace(Namespaces.SCHEMA)
                .setBasicType(BasicType.SOBJECT)
                .setModifiers(ModifierGroups.GLOBAL)
                .setParents(TypeInfos.SOBJECT)
                .setFields(definingType -> {
                    FieldTable table = new StandardFieldTable();
                    fields.forEach((fieldName, fieldType) -> table.add(PropertyFactory.create(definingType, fieldType,
                            fieldName, ModifierGroups.GLOBAL, ModifierGroups.GLOBAL, ModifierGroups.GLOBAL)));
                    return table;
                })
                .buildResolved();
        sObjects.put(name, type);
        return register(type);
    }

    /**
     * The facets are kept ignoring case, as the language names them.
     */
    public TypeInfo registerVfComponent(Namespace namespace, String name, Set<String> facets) {
        CaseInsensitiveSet.Builder facetNames = CaseInsensitiveSet.builder();
        facets.forEach(facetNames::add);
        TypeInfo type = VfComponentTypeInfo.builder()
                .setNamespace(namespace)
                .setVfComponentName(name)
                .setFacets(facetNames.build())
                .setParents(InternalTypeInfos.APEX_PAGES_COMPONENT)
                .buildResolved();
        components.put(key(namespace, name), type);
        // Reached by name only through getVfComponentType, so its visibility rule holds.
        typesByByteCodeName.put(type.getByteCodeName(), type);
        return type;
    }

    public TypeInfo registerFlow(Namespace namespace, String name) {
        TypeInfo type = StandardTypeInfoImpl.builder()
                .setApexName(TypeNameUtil.createName(".", Namespaces.FLOW.getGlobal(), "Interview", namespace.toString(), name))
                .setByteCodeName(TypeNameUtil.createName("/", Namespaces.FLOW.getGlobal(), "Interview", namespace.toString(), name))
                .setNamespace(namespace)
                .setModifiers(ModifierGroups.GLOBAL)
                .setParents(TypeInfos.OBJECT)
                .buildResolved();
        flows.put(key(namespace, name), type);
        typesByByteCodeName.put(type.getByteCodeName(), type);
        return type;
    }

    @Override
    public TypeInfo find(SymbolResolver symbols, TypeInfo referencingType, String lowerCaseFullName) {
        return typesByLowerName.get(lowerCaseFullName);
    }

    @Override
    public TypeInfo fetch(SymbolResolver symbols, TypeInfo referencingType, String byteCodeName) {
        return typesByByteCodeName.get(byteCodeName);
    }

    @Override
    public TypeInfo getSObjectType(TypeInfo referencingType, String name) {
        return sObjects.get(name);
    }

    @Override
    public TypeInfo getVfComponentType(SymbolResolver symbols, TypeInfo referencingType, Namespace namespace, String name) {
        return components.get(key(namespace, name));
    }

    @Override
    public TypeInfo getFlowInterviewType(SymbolResolver symbols, TypeInfo referencingType, Namespace namespace, String name) {
        return flows.get(key(namespace, name));
    }

    private static String key(Namespace namespace, String name) {
        return TypeNameUtil.createName("/", Namespace.isEmptyOrNull(namespace) ? "" : namespace.toString(), name);
    }
}
