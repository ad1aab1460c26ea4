package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.common.initializer.Initializer;
import apex.jorje.semantic.common.initializer.Initializers;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.symbol.member.method.MethodTable;
import apex.jorje.semantic.symbol.member.variable.FieldTable;
import apex.jorje.semantic.symbol.member.variable.StandardFieldTable;
import apex.jorje.semantic.symbol.type.details.CodeUnitDetailsProvider;
import apex.jorje.semantic.symbol.type.parent.ParentTable;
import apex.jorje.semantic.symbol.type.parent.ParentTableFactory;

import com.google.common.base.Equivalence;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Holds what every kind of type has; subclasses add their own parts and accept.
 * <p>
 * Equality is identity. The tables are reached through initializers called with this type, so
 * a table may be built lazily from the finished type.
 */
public abstract class AbstractTypeInfo implements TypeInfo {
    private final String apexName;
    private final String byteCodeName;
    private final Namespace namespace;
    private final BasicType basicType;
    private final UnitType unitType;
    private final ModifierGroup modifiers;
    private final TypeInfo enclosingType;
    private final Initializer<MethodTable, TypeInfo> methods;
    private final Initializer<FieldTable, TypeInfo> fields;
    private final Initializer<ParentTable, TypeInfo> parents;
    private final Initializer<CodeUnitDetails, TypeInfo> codeUnitDetails;
    private final boolean resolved;

    protected AbstractTypeInfo(Builder<?, ?> builder) {
        this.apexName = builder.apexName;
        this.byteCodeName = builder.byteCodeName;
        this.namespace = builder.getNamespace();
        // Unset kinds default to APEX_OBJECT and CLASS.
        this.basicType = MoreObjects.firstNonNull(builder.basicType, BasicType.APEX_OBJECT);
        this.unitType = MoreObjects.firstNonNull(builder.unitType, UnitType.CLASS);
        // The defaults for modifiers and methods are read on first use, because the constants
        // behind them may still be initializing while the built-in types are built.
        this.modifiers = builder.modifiers;
        // Left null here; methods() substitutes MethodTable.EMPTY on each call.
        this.methods = builder.methods;
        // Memoized per type, so each type gets its own empty field table on first use instead of
        // sharing one.
        this.fields = builder.fields != null ? builder.fields : Initializers.memoize(type -> new StandardFieldTable());
        this.parents = MoreObjects.firstNonNull(builder.parents, ParentTable.EMPTY);
        this.codeUnitDetails = MoreObjects.firstNonNull(builder.codeUnitDetails, CodeUnitDetailsProvider.NONE);
        this.enclosingType = builder.enclosingType;
        this.resolved = builder.resolved;
    }

    @Override
    public String getApexName() {
        return apexName;
    }

    @Override
    public String getByteCodeName() {
        return byteCodeName;
    }

    @Override
    public ParentTable parents() {
        // The initializer is given this type, so a table can be built from the finished object,
        // not from the builder.
        return parents.get(this);
    }

    @Override
    public MethodTable methods() {
        return (methods != null ? methods : MethodTable.EMPTY).get(this);
    }

    @Override
    public FieldTable fields() {
        return fields.get(this);
    }

    @Override
    public ModifierGroup getModifiers() {
        // Going through the holder class builds the empty group only when first read. This keeps
        // it out of the built-in types' initialization.
        return modifiers != null ? modifiers : EmptyModifiers.GROUP;
    }

    @Override
    public CodeUnitDetails getCodeUnitDetails() {
        return codeUnitDetails.get(this);
    }

    @Override
    public TypeInfo getEnclosingType() {
        return enclosingType;
    }

    @Override
    public List<TypeInfo> getTypeArguments() {
        // Only generic types have arguments; every other type reports an empty list.
        return ImmutableList.of();
    }

    @Override
    public Equivalence.Wrapper<TypeInfo> getEquivalenceWrapper() {
        // Equality is identity, so maps that must treat equal types as one key use this wrapper.
        return TypeInfoEquivalence.getEquivalenceWrapper(this);
    }

    @Override
    public UnitType getUnitType() {
        return unitType;
    }

    @Override
    public BasicType getBasicType() {
        return basicType;
    }

    @Override
    public Namespace getNamespace() {
        return namespace;
    }

    @Override
    public boolean isResolved() {
        return resolved;
    }

    @Override
    public String toString() {
        return apexName;
    }

    /**
     * The holder idiom: the JVM initializes the class, and so GROUP, only when GROUP is first
     * accessed.
     */
    private static class EmptyModifiers {
        static final ModifierGroup GROUP = ModifierGroup.builder().build();
    }

    /**
     * Every setter returns the subclass builder, so the subclass's own setters can follow. Parts
     * that are never set keep their defaults: no methods, no fields, no parents, no source
     * details, no modifiers, the empty namespace, CLASS, APEX_OBJECT, resolved.
     */
    public abstract static class Builder<B extends Builder<B, T>, T extends TypeInfo> {
        String apexName;
        String byteCodeName;
        Namespace namespace;
        BasicType basicType;
        UnitType unitType;
        ModifierGroup modifiers;
        TypeInfo enclosingType;
        Initializer<MethodTable, TypeInfo> methods;
        Initializer<FieldTable, TypeInfo> fields;
        Initializer<ParentTable, TypeInfo> parents;
        Initializer<CodeUnitDetails, TypeInfo> codeUnitDetails;
        /**
         * True by default; only setResolved(false) or buildUnresolved() changes it.
         */
        boolean resolved = true;

        protected Builder() {
        }

        /**
         * The cast holds as long as every subclass declares itself as B.
         */
        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }

        public B setApexName(String apexName) {
            this.apexName = apexName;
            return self();
        }

        public B setByteCodeName(String byteCodeName) {
            this.byteCodeName = byteCodeName;
            return self();
        }

        /**
         * Sets the Apex name and the byte code name to the same value.
         */
        public B setApexByteCodeName(String name) {
            this.apexName = name;
            this.byteCodeName = name;
            return self();
        }

        public B setNamespace(Namespace namespace) {
            this.namespace = namespace;
            return self();
        }

        /**
         * Null becomes the empty namespace only here. The raw field stays null, so subclass
         * builders can tell that it was never set.
         */
        protected Namespace getNamespace() {
            return MoreObjects.firstNonNull(namespace, Namespaces.EMPTY);
        }

        public B setBasicType(BasicType basicType) {
            this.basicType = basicType;
            return self();
        }

        public B setUnitType(UnitType unitType) {
            this.unitType = unitType;
            return self();
        }

        public B setModifiers(ModifierGroup modifiers) {
            this.modifiers = modifiers;
            return self();
        }

        public B setEnclosingType(TypeInfo enclosingType) {
            this.enclosingType = enclosingType;
            return self();
        }

        public B setMethods(Initializer<MethodTable, TypeInfo> methods) {
            this.methods = methods;
            return self();
        }

        public B setMethods(MethodTable methods) {
            return setMethods(Initializers.ofInstance(methods));
        }

        public B setFields(Initializer<FieldTable, TypeInfo> fields) {
            this.fields = fields;
            return self();
        }

        public B setFields(FieldTable fields) {
            return setFields(Initializers.ofInstance(fields));
        }

        /**
         * The table is built on the first call to parents(), so the given types are not touched
         * while the constants that hold them are still being initialized.
         */
        public B setParents(TypeInfo superType, TypeInfo... interfaces) {
            // Memoized, so the table is created once per type on the first call.
            return setParents(Initializers.memoize(type -> ParentTableFactory.create(superType, interfaces)));
        }

        public B setParents(Initializer<ParentTable, TypeInfo> parents) {
            this.parents = parents;
            return self();
        }

        public B setCodeUnitDetails(Initializer<CodeUnitDetails, TypeInfo> codeUnitDetails) {
            this.codeUnitDetails = codeUnitDetails;
            return self();
        }

        public B setResolved(boolean resolved) {
            this.resolved = resolved;
            return self();
        }

        public abstract T build();

        /**
         * Builds with the resolved flag as set, which is true unless setResolved(false) was
         * called.
         */
        public T buildResolved() {
            return build();
        }

        /**
         * Changes the builder itself, so later builds from the same builder are unresolved too.
         */
        public T buildUnresolved() {
            setResolved(false);
            return build();
        }
    }
}
