/*
 * Type descriptor for a component type whose supertype must be equivalent to APEX_PAGES_COMPONENT,
 * carrying a set of facet names and an id. The nested builder derives the Apex and bytecode names
 * from the namespace and component name. It installs a method table and a field table as
 * initializers that take the finished type. The methods are the supertype's plus one generated
 * global constructor. The fields are two global properties, "expressions" and "facets", whose
 * types are built for this component from dynamic field tables. setVfComponentName and the
 * namespace must be set on the builder before build is called.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.common.SfdcCalled;
import apex.jorje.semantic.common.initializer.Initializer;
import apex.jorje.semantic.common.initializer.Initializers;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodTable;
import apex.jorje.semantic.symbol.member.method.MethodTableFactory;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.member.variable.DynamicFieldTables;
import apex.jorje.semantic.symbol.member.variable.FieldTable;
import apex.jorje.semantic.symbol.member.variable.PropertyFactory;
import apex.jorje.semantic.symbol.member.variable.StandardFieldTable;
import apex.jorje.semantic.symbol.type.common.DynamicTypeNameFactory;
import apex.jorje.semantic.symbol.type.naming.TypeNameUtil;
import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

import java.util.Collections;
import java.util.Set;

public class VfComponentTypeInfo extends AbstractTypeInfo {
    private final Set<String> facets;
    private final String id;

    private VfComponentTypeInfo(Builder builder) {
        super(builder);
        // build() here never sets the parents, so they come from the inherited builder state. This
        // is checked only when assertions are enabled.
        assert TypeInfoEquivalence.isEquivalent(this.parents().superType(), InternalTypeInfos.APEX_PAGES_COMPONENT);
        this.facets = builder.facets;
        this.id = builder.id;
    }

    @Override
    public <T> T accept(TypeInfoVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Reuses the Apex and bytecode names of APEX_PAGES_EXPRESSIONS but gives each component its
     * own field table, so two components get distinct types that share one name.
     */
    private static TypeInfo createExpressionsType(final VfComponentTypeInfo type) {
        return StandardTypeInfoImpl.builder()
                .setApexName(InternalTypeInfos.APEX_PAGES_EXPRESSIONS.getApexName())
                .setByteCodeName(InternalTypeInfos.APEX_PAGES_EXPRESSIONS.getByteCodeName())
                .setNamespace(Namespaces.APEX_PAGES)
                .setFields(DynamicFieldTables.createExpressionsTable(type))
                .buildResolved();
    }

    /**
     * Same pattern as the expressions type: shared names, with the field table taken from the
     * facets table built for this component.
     */
    private static TypeInfo createFacetsType(final VfComponentTypeInfo type) {
        return StandardTypeInfoImpl.builder()
                .setApexName(InternalTypeInfos.APEX_PAGES_FACETS.getApexName())
                .setByteCodeName(InternalTypeInfos.APEX_PAGES_FACETS.getByteCodeName())
                .setNamespace(Namespaces.APEX_PAGES)
                .setFields(DynamicFieldTables.createFacetsTable(type))
                .buildResolved();
    }

    @SfdcCalled
    public String getId() {
        return this.id;
    }

    /**
     * Facets default to an empty set in the builder, so this returns false for every name when
     * setFacets was never called.
     */
    public boolean hasFacet(String name) {
        return this.facets.contains(name);
    }

    public static class Builder extends AbstractTypeInfo.Builder<Builder, VfComponentTypeInfo> {
        private String vfComponentName;
        /**
         * Empty by default so hasFacet can be called without setFacets.
         */
        private Set<String> facets = Collections.emptySet();
        private String id;

        private Builder() {
        }

        public Builder setFacets(Set<String> facets) {
            this.facets = facets;
            return this;
        }

        public Builder setVfComponentName(String vfComponentName) {
            this.vfComponentName = vfComponentName;
            return this;
        }

        @SfdcCalled
        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        @Override
        public VfComponentTypeInfo build() {
            // Checked only when assertions are enabled; otherwise a null name flows into the name
            // builders below.
            assert this.vfComponentName != null : "vf component name must be defined";

            // The table is given as a function of the type because the constructor's defining type
            // is the VfComponentTypeInfo that is only created at the end of build.
            Initializer<MethodTable, TypeInfo> methods = Initializers.memoize(new Initializer<MethodTable, TypeInfo>() {
                @Override
                public MethodTable get(TypeInfo type) {
                    // Combines the supertype with a single built-in global constructor named
                    // "<init>" whose defining type is this component type.
                    return MethodTableFactory.create(type.parents().superType(),
                            StandardMethodInfo.builder()
                                    .setDefiningType(type)
                                    .setName("<init>")
                                    .setConstructor()
                                    .setGenerated(Generated.BUILT_IN)
                                    .setModifiers(ModifierGroups.GLOBAL)
                                    .build());
                }
            });

            // Joined with dots into three segments: the VF_COMPONENT namespace, then the namespace
            // already set on this builder, then the component name. The namespace must therefore
            // be set before build.
            setApexName(TypeNameUtil.createName(".", Namespaces.VF_COMPONENT.toString(), getNamespace().toString(), vfComponentName));
            setByteCodeName(DynamicTypeNameFactory.createVfComponent(getNamespace(), vfComponentName));
            setBasicType(BasicType.VF_COMPONENT);
            setUnitType(UnitType.CLASS);
            setModifiers(ModifierGroups.GLOBAL);
            setMethods(methods);
            // The field table is also deferred because each property type needs the finished
            // component; the cast relies on the initializer being called with the type built here.
            setFields(Initializers.memoize(new Initializer<FieldTable, TypeInfo>() {
                @Override
                public FieldTable get(TypeInfo type) {
                    assert type instanceof VfComponentTypeInfo;
                    FieldTable table = new StandardFieldTable();
                    final VfComponentTypeInfo vfComponentType = (VfComponentTypeInfo) type;
                    // The modifier groups passed are global, global and private, in that order;
                    // the declaring type is APEX_PAGES_COMPONENT, not this component.
                    table.add(PropertyFactory.create(InternalTypeInfos.APEX_PAGES_COMPONENT, createExpressionsType(vfComponentType),
                            "expressions", ModifierGroups.GLOBAL, ModifierGroups.GLOBAL, ModifierGroups.PRIVATE));
                    table.add(PropertyFactory.create(InternalTypeInfos.APEX_PAGES_COMPONENT, createFacetsType(vfComponentType),
                            "facets", ModifierGroups.GLOBAL, ModifierGroups.GLOBAL, ModifierGroups.PRIVATE));
                    return table;
                }
            }));

            // The constructor copies facets and id from the builder; id stays null unless setId
            // was called.
            return new VfComponentTypeInfo(this);
        }
    }
}
