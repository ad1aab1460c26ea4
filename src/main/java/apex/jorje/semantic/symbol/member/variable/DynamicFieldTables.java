package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.common.initializer.Initializer;
import apex.jorje.semantic.common.initializer.Initializers;
import apex.jorje.semantic.common.iterable.CaseInsensitiveMap;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.VfComponentTypeInfo;

import java.util.Map;

/**
 * Field tables whose fields are made on demand for the names asked for, cached per name ignoring
 * case. The fields' defining type is the type that owns the table.
 */
public final class DynamicFieldTables {
    /**
     * Static fields are global and static; instance fields (674) are only global.
     */
    private static final ModifierGroup STATIC_FIELD =
        ModifierGroup.builder().addModifiers(ModifierTypeInfos.GLOBAL, ModifierTypeInfos.STATIC).build();
    private static final ModifierGroup INSTANCE_FIELD =
        ModifierGroup.builder().addModifiers(ModifierTypeInfos.GLOBAL).build();

    private DynamicFieldTables() {
    }

    /**
     * Page.name: any name is a static field of the page reference type.
     */
    public static Initializer<FieldTable, TypeInfo> createPageTable() {
        // Each name gets its own field with the same page-reference type, looked up from the
        // referencing type of the first request for that name.
        return create((symbols, referencingType, owner, name) -> new DynamicFieldInfo(name,
            symbols.fetchTypeInfo(referencingType, "com/salesforce/api/System/PageReference"), STATIC_FIELD, owner));
    }

    /**
     * Label.name: any name is a static String field; the label is not checked for existence.
     */
    public static Initializer<FieldTable, TypeInfo> createLabelTable(Namespace namespace) {
        return create((symbols, referencingType, owner, name) ->
            new DynamicFieldInfo(name, TypeInfos.STRING, STATIC_FIELD, owner));
    }

    /**
     * component.expressions.name: any name is an instance String field.
     */
    public static Initializer<FieldTable, TypeInfo> createExpressionsTable(VfComponentTypeInfo component) {
        return create((symbols, referencingType, owner, name) ->
            new DynamicFieldInfo(name, TypeInfos.STRING, INSTANCE_FIELD, owner));
    }

    /**
     * component.facets.name: an instance component field, only for the component's facets.
     */
    public static Initializer<FieldTable, TypeInfo> createFacetsTable(VfComponentTypeInfo component) {
        // A name that is not a facet gets null. Nulls are not cached, so a repeated miss calls
        // hasFacet again.
        return create((symbols, referencingType, owner, name) -> component.hasFacet(name)
            ? new DynamicFieldInfo(name, InternalTypeInfos.APEX_PAGES_COMPONENT, INSTANCE_FIELD, owner)
            : null);
    }

    private static Initializer<FieldTable, TypeInfo> create(FieldMaker maker) {
        // Each owner gets a table with its own cache, and the owner becomes the defining type of
        // every field made.
        return Initializers.memoize(owner -> new DynamicFieldTable(owner, maker));
    }

    /**
     * Makes the field of a name on the owning type, or returns null for no field.
     */
    private interface FieldMaker {
        FieldInfo make(SymbolResolver symbols, TypeInfo referencingType, TypeInfo owner, String name);
    }

    private static final class DynamicFieldTable implements FieldTable {
        private final TypeInfo owner;
        private final FieldMaker maker;
        private final Map<String, FieldInfo> fields = new CaseInsensitiveMap<>();

        private DynamicFieldTable(TypeInfo owner, FieldMaker maker) {
            this.owner = owner;
            this.maker = maker;
        }

        @Override
        public FieldInfo get(SymbolResolver symbols, TypeInfo referencingType, String name, boolean staticsFirst) {
            // Case-insensitive, so the first spelling asked sets the field's name. After "Foo", a
            // request for "foo" returns the field named "Foo".
            FieldInfo field = fields.get(name);
            if (field == null) {
                // The field is made once per name. Later requests reuse it whatever their
                // referencingType, and staticsFirst is never consulted.
                field = maker.make(symbols, referencingType, owner, name);
                if (field != null) {
                    fields.put(name, field);
                }
            }
            return field;
        }

        @Override
        public void add(FieldInfo field) {
            // Replaces a field of the same name ignoring case, whether it was added or made on
            // demand.
            fields.put(field.getName(), field);
        }
    }

    private static final class DynamicFieldInfo extends AbstractFieldInfo {
        private DynamicFieldInfo(String name, TypeInfo type, ModifierGroup modifiers, TypeInfo definingType) {
            super(name, type, modifiers, definingType);
        }
    }
}
