/*
 * Holds one stateless singleton rule per shape of type reference, each trying to turn a type name
 * split into its dotted parts into a TypeInfo as seen from a referencing type, and returning null
 * when the name does not fit that rule. Each rule asserts the number of parts it accepts, so it
 * must only be handed lists of that length. Most rules build a lowercase internal name with
 * TypeNameUtil and hand it to the resolver's find or get. Util supplies the shared
 * "com/salesforce/api/" lookups and the case-insensitive keyword checks. A few rules pass a
 * version to the superclass constructor.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.sfdc.PlaceholderOrgPerm;
import apex.jorje.semantic.symbol.resolver.StandardSymbolResolver;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoTables;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.common.TypeInfoUtil;
import apex.jorje.semantic.symbol.type.naming.TypeNameUtil;
import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;
import apex.jorje.services.Version;

import java.util.List;
import java.util.regex.Pattern;

/**
 * The interface declares no methods of its own and serves only to group the nested rule classes
 * and the Util helper.
 */
@SuppressWarnings("unused")
interface TypeNameResolveRules {

    /**
     * Resolves a one-part name against the fixed table of named scalar and void types, filtered by
     * the API version of the referencing code unit.
     */
    class NamedScalarOrVoid extends TypeNameResolveRule {
        /**
         * Each rule is a single shared instance with a private constructor, so rules are used
         * through INSTANCE and carry no per-lookup state.
         */
        public static final TypeNameResolveRule INSTANCE = new NamedScalarOrVoid();

        private NamedScalarOrVoid() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 1;
            // The raw name is used as the table key without lowercasing, so any case folding
            // depends on how the table is keyed.
            TypeInfo type = TypeInfoTables.TYPES_BY_APEX_NAME.get(typeName.get(0));
            if (type == null) {
                return null;
            }
            // A table hit still counts only if the referencing code unit's version is at or above
            // the type's minimum version, e.g. a type whose minimum is V156 yields null for a unit
            // saved at V148.
            Version version = referencingType.getCodeUnitDetails().getVersion();
            return version.isGreaterThanOrEqual(type.getBasicType().getMinVersion()) ? type : null;
        }
    }

    /**
     * Treats a one-part name as an SObject name and leaves the whole lookup to the symbol
     * provider.
     */
    class SObject extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new SObject();

        private SObject() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 1;
            return symbols.getSymbolProvider().getSObjectType(referencingType, typeName.get(0));
        }
    }

    /**
     * Handles the explicit two-part form "Schema.X" by resolving X as an SObject.
     */
    class SchemaSObject extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new SchemaSObject();

        private SchemaSObject() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 2;
            // The first part is compared case-insensitively with the Schema namespace's string
            // form, so "schema.X" and "SCHEMA.X" both qualify; any other qualifier yields null.
            if (typeName.get(0).equalsIgnoreCase(Namespaces.SCHEMA.toString())) {
                return symbols.getSymbolProvider().getSObjectType(referencingType, typeName.get(1));
            }
            return null;
        }
    }

    /**
     * Resolves a one-part name as a type qualified with the Schema namespace, using the lowercase
     * namespaced form that find expects.
     */
    class FileBaseSchemaNamespace extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new FileBaseSchemaNamespace();

        private FileBaseSchemaNamespace() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 1;
            return symbols.find(referencingType, TypeNameUtil.toNamespaceLower(Namespaces.SCHEMA, typeName.get(0)));
        }
    }

    /**
     * Resolves a one-part name to one of the type arguments of the referencing type, when that
     * type is generic.
     */
    class ArgumentType extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new ArgumentType();

        private ArgumentType() {
        }

        @Override
        public TypeInfo lookup(final StandardSymbolResolver symbols, final TypeInfo referencingType, final List<String> typeName) {
            assert typeName.size() == 1;

            // When the resolver reports that the lookup happens in a static context, type
            // arguments are never matched; an absent flag counts as non-static.
            if (symbols.staticContext().exists() && symbols.staticContext().get()) {
                return null;
            }
            // The visitor returns null for every kind of type except GenericTypeInfo, so
            // non-generic referencing types never match here.
            return referencingType.accept(new TypeInfoVisitor.Default<TypeInfo>() {
                protected TypeInfo _default(TypeInfo type) {
                    return null;
                }

                public TypeInfo visit(GenericTypeInfo type) {
                    // Arguments are compared by apex name, ignoring case, and the first match in
                    // declaration order wins; orElseGet turns "no match" into null.
                    return type.getTypeArguments().stream().filter(argumentType ->
                            argumentType.getApexName().equalsIgnoreCase(typeName.get(0)))
                            .findFirst().orElseGet(() -> null);
                }
            });
        }
    }

    /**
     * Resolves a one-part name as an inner class declared directly in the referencing type.
     */
    class InnerClassOfCurrentClass extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new InnerClassOfCurrentClass();

        private InnerClassOfCurrentClass() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 1;
            // The candidate is built from the referencing type's bytecode name plus the simple
            // name, lowercased, and fetched with get rather than find.
            String innerTypeName = TypeNameUtil.toInnerTypeLower(referencingType.getByteCodeName(), typeName.get(0));
            return symbols.get(innerTypeName);
        }
    }

    /**
     * Resolves a one-part name as an inner class of the top-level type that encloses the
     * referencing type.
     */
    class InnerClassOfEnclosingClass extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new InnerClassOfEnclosingClass();

        private InnerClassOfEnclosingClass() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 1;
            // A top-level type has no enclosing class, so the rule does not apply to it.
            if (TypeInfoUtil.isTopLevel(referencingType)) {
                return null;
            }

            // The lookup always goes to the outermost type, not to an intermediate enclosing type,
            // so siblings inside the top-level class are what this rule can reach.
            TypeInfo topLevelType = TypeInfoUtil.getTopLevel(referencingType);

            String innerTypeName = TypeNameUtil.toInnerTypeLower(topLevelType.getByteCodeName(), typeName.get(0));
            return symbols.get(innerTypeName);
        }
    }

    /**
     * Resolves a one-part name as an inner class declared in one of the referencing type's
     * superclasses.
     */
    class InnerClassOfParentClass extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new InnerClassOfParentClass();

        private InnerClassOfParentClass() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 1;
            // The superclass chain is walked only after parents are resolved; before that the rule
            // yields null instead of reading an incomplete chain.
            if (!referencingType.parents().isResolved()) {
                return null;
            }
            // The walk starts at the direct supertype and climbs until superType returns null, so
            // an inner class in a nearer ancestor shadows one with the same name further up.
            for (TypeInfo currentType = referencingType.parents().superType(); currentType != null; currentType = currentType.parents().superType()) {
                String innerTypeName = TypeNameUtil.toInnerTypeLower(currentType.getByteCodeName(), typeName.get(0));
                // Each candidate is found with the original referencing type as context, not with
                // the ancestor being searched.
                TypeInfo foundTypeInfo = symbols.find(referencingType, innerTypeName);
                if (foundTypeInfo != null) {
                    return foundTypeInfo;
                }
            }

            return null;
        }
    }

    /**
     * Resolves a one-part name as a top-level type in the referencing type's own namespace by
     * prefixing that namespace to the name.
     */
    class TopLevelUdtInSameNamespace extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new TopLevelUdtInSameNamespace();

        private TopLevelUdtInSameNamespace() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 1;
            String candidateName = TypeNameUtil.toNamespaceLower(referencingType.getNamespace(), typeName.get(0));
            return symbols.find(referencingType, candidateName);
        }
    }

    /**
     * Resolves a one-part name as a type qualified with the System namespace.
     */
    class FileBaseSystemNamespace extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new FileBaseSystemNamespace();

        private FileBaseSystemNamespace() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 1;
            return symbols.find(referencingType, TypeNameUtil.toNamespaceLower(Namespaces.SYSTEM, typeName.get(0)));
        }
    }

    /**
     * Handles a two-part name whose last part is looked up as a System type.
     */
    class TwoPartSystemNamespace extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new TwoPartSystemNamespace();

        private TwoPartSystemNamespace() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 2;
            // Before V156 the first part is ignored entirely, so "Foo.Bar" resolves as System.Bar;
            // from V156 on it must be "System" in any case, and "Foo.Bar" yields null.
            if (referencingType.getCodeUnitDetails().getVersion().isLessThan(Version.V156)
                    || typeName.get(0).equalsIgnoreCase(Namespaces.SYSTEM.toString())) {
                // subList(1, 2) passes a one-element list holding only the second part, which
                // satisfies the delegate's single-part assertion.
                return FileBaseSystemNamespace.INSTANCE.lookup(symbols, referencingType, typeName.subList(1, 2));
            }
            return null;
        }
    }

    /**
     * Resolves a one-part name among built-in types by trying, in order, the System namespace,
     * System exceptions, the Schema namespace and finally the empty namespace; the first hit wins.
     */
    class BuiltInSystemSchema extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new BuiltInSystemSchema();

        private BuiltInSystemSchema() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeNames) {
            assert typeNames.size() == 1;
            String typeName = typeNames.get(0);
            TypeInfo type = Util.lookupInBuiltInNamespace(symbols, referencingType, Namespaces.SYSTEM, typeName);
            if (type != null) {
                return type;
            }
            type = Util.lookupInBuiltInException(symbols, referencingType, Namespaces.SYSTEM, typeName);
            if (type != null) {
                return type;
            }
            type = Util.lookupInBuiltInNamespace(symbols, referencingType, Namespaces.SCHEMA, typeName);
            if (type != null) {
                return type;
            }
            // This comparison is case-sensitive, so only the exact lowercase spelling "database"
            // reaches the empty-namespace lookup.
            if (typeName.equals("database")) {
                return Util.lookupInBuiltInNamespace(symbols, referencingType, Namespaces.EMPTY, typeName);
            }
            return null;
        }
    }

    /**
     * Resolves a one-part name as a built-in type with the empty namespace under the built-in
     * prefix.
     */
    class BuiltInMethodNamespace extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new BuiltInMethodNamespace();

        private BuiltInMethodNamespace() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 1;
            return Util.lookupInBuiltInNamespace(symbols, referencingType, Namespaces.EMPTY, typeName.get(0));
        }
    }

    /**
     * Handles a two-part component reference whose first part parses to the VF component
     * namespace, taking the component's namespace from the referencing type.
     */
    class VfComponentTypeTwo extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new VfComponentTypeTwo();

        private VfComponentTypeTwo() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 2;
            Namespace outerNamespace = Namespaces.parse(typeName.get(0));
            // The rule applies only when Util.hasVfComponentTypes allows component types for this
            // caller; otherwise the name falls through as null.
            if (Util.hasVfComponentTypes(symbols, referencingType) && Namespaces.VF_COMPONENT.equals(outerNamespace)) {
                Namespace innerNamespace = referencingType.getNamespace();
                return symbols.getSymbolProvider().getVfComponentType(symbols, referencingType, innerNamespace, typeName.get(1));
            }

            return null;
        }
    }

    /**
     * Handles a three-part component reference in which the middle part names the namespace that
     * owns the component.
     */
    class VfComponentTypeThree extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new VfComponentTypeThree();

        private VfComponentTypeThree() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 3;
            Namespace outerNamespace = Namespaces.parse(typeName.get(0));
            if (Util.hasVfComponentTypes(symbols, referencingType) && Namespaces.VF_COMPONENT.equals(outerNamespace)) {
                Namespace myNamespace = Namespaces.parse(typeName.get(1));
                // A middle part that parses to the VF namespace stands for the referencing type's
                // own namespace; any other parsed namespace is used as written.
                Namespace innerNamespace = Namespaces.VF.equals(myNamespace) ? referencingType.getNamespace() : myNamespace;
                return symbols.getSymbolProvider().getVfComponentType(symbols, referencingType, innerNamespace, typeName.get(2));
            }

            return null;
        }
    }

    /**
     * Handles the three-part form "Flow.Interview.X", resolving X as a flow interview type in the
     * referencing type's namespace.
     */
    class FlowInterviewTypeThree extends TypeNameResolveRule {

        public static final TypeNameResolveRule INSTANCE = new FlowInterviewTypeThree();

        private FlowInterviewTypeThree() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 3;
            Namespace outerNamespace = Namespaces.parse(typeName.get(0));
            // The first part must match the Flow namespace through equalsGlobal, and the second
            // must be "interview" ignoring case; either mismatch gives null.
            if (Namespaces.FLOW.equalsGlobal(outerNamespace) && "interview".equalsIgnoreCase(typeName.get(1))) {
                Namespace namespace = referencingType.getNamespace();
                return symbols.getSymbolProvider().getFlowInterviewType(symbols, referencingType, namespace, typeName.get(2));
            }
            return null;
        }
    }

    /**
     * Handles the four-part form "Flow.Interview.ns.X", where the third part names the namespace
     * that owns the flow.
     */
    class FlowInterviewTypeFour extends TypeNameResolveRule {

        public static final TypeNameResolveRule INSTANCE = new FlowInterviewTypeFour();

        private FlowInterviewTypeFour() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 4;
            Namespace outerNamespace = Namespaces.parse(typeName.get(0));
            if (Namespaces.FLOW.equalsGlobal(outerNamespace) && "interview".equalsIgnoreCase(typeName.get(1))) {
                // Unlike the three-part form, the namespace here comes from the name itself rather
                // than from the referencing type.
                Namespace namespace = Namespaces.parse(typeName.get(2));
                return symbols.getSymbolProvider().getFlowInterviewType(symbols, referencingType, namespace, typeName.get(3));
            }
            return null;
        }
    }

    /**
     * Resolves "Outer.Inner" as an inner class within the referencing type's namespace.
     */
    class InnerClassInSameNamespace extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new InnerClassInSameNamespace();

        private InnerClassInSameNamespace() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 2;
            Namespace namespace = referencingType.getNamespace();
            String candidateName = TypeNameUtil.toInnerTypeLower(typeName.get(0), typeName.get(1));
            // The namespace prefix is added only when the referencing type has a non-empty
            // namespace; otherwise the bare inner-type name is looked up.
            if (!Namespace.isEmptyOrNull(namespace)) {
                candidateName = TypeNameUtil.toNamespaceLower(namespace, candidateName);
            }
            return symbols.find(referencingType, candidateName);
        }
    }

    /**
     * Resolves "Outer.Inner" as an inner class of a System namespace type, always adding the
     * System prefix.
     */
    class InnerClassInSystemNamespace extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new InnerClassInSystemNamespace();

        private InnerClassInSystemNamespace() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 2;
            String candidateName = TypeNameUtil.toNamespaceLower(Namespaces.SYSTEM,
                    TypeNameUtil.toInnerTypeLower(typeName.get(0), typeName.get(1)));
            return symbols.find(referencingType, candidateName);
        }
    }

    /**
     * Resolves "ns.Type", treating the first part as a namespace and the second as a top-level
     * type in it.
     */
    class NamespaceAndTopLevelType extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new NamespaceAndTopLevelType();

        private NamespaceAndTopLevelType() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 2;
            String candidateName = TypeNameUtil.toNamespaceLower(typeName.get(0), typeName.get(1));
            return symbols.find(referencingType, candidateName);
        }
    }

    /**
     * Recognises the three-part spelling "System.System.<exception name>" and maps it straight to
     * the base exception type.
     */
    class PreV148SystemSystemException extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new PreV148SystemSystemException();

        private PreV148SystemSystemException() {
            // Passes null and V148 to the superclass constructor, which stores the version bound
            // this rule carries.
            super(null, Version.V148);
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 3;
            // All three checks must hold: the first two parts must each be "system" in any case,
            // and the third must pass TypeNameUtil.isException.
            return Util.isSystem(typeName.get(0)) && Util.isSystem(typeName.get(1))
                    && TypeNameUtil.isException(typeName.get(2)) ?
                    TypeInfos.EXCEPTION : null;
        }
    }

    /**
     * Resolves "ns.Outer.Inner" by nesting the inner-type name inside the namespace-qualified
     * name.
     */
    class NamespaceOuterInner extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new NamespaceOuterInner();

        private NamespaceOuterInner() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 3;
            String candidateName = TypeNameUtil.toNamespaceLower(typeName.get(0), TypeNameUtil.toInnerTypeLower(typeName.get(1), typeName.get(2)));
            return symbols.find(referencingType, candidateName);
        }
    }

    /**
     * Resolves a three-part name whose first two parts together form one namespace, with the third
     * part as a top-level type in it.
     */
    class GlobalModuleOuter extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new GlobalModuleOuter();

        private GlobalModuleOuter() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 3;
            // Both leading parts are parsed into a single Namespace, and its lowercase name
            // becomes the prefix for the last part.
            Namespace namespace = Namespaces.parse(typeName.get(0), typeName.get(1));
            String candidateName = TypeNameUtil.toNamespaceLower(namespace.getNameLower(), typeName.get(2));
            return symbols.find(referencingType, candidateName);
        }
    }

    /**
     * Same as the three-part form but with "Outer.Inner" after the two-part namespace.
     */
    class GlobalModuleOuterInner extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new GlobalModuleOuterInner();

        private GlobalModuleOuterInner() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 4;
            Namespace namespace = Namespaces.parse(typeName.get(0), typeName.get(1));
            String candidateName = TypeNameUtil.toNamespaceLower(namespace.getNameLower(), TypeNameUtil.toInnerTypeLower(typeName.get(2), typeName.get(3)));
            return symbols.find(referencingType, candidateName);
        }
    }

    /**
     * Resolves "ns.Type" among built-in types under the "com/salesforce/api/" prefix, with a
     * fallback for the System qualifier.
     */
    class BuiltInNamespace extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new BuiltInNamespace();

        private BuiltInNamespace() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 2;
            // The first attempt qualifies the type with the given namespace, e.g. "System.Foo"
            // becomes the prefix plus the lowercase namespaced form of system and foo.
            String candidateName = "com/salesforce/api/" + TypeNameUtil.toNamespaceLower(typeName.get(0), typeName.get(1));
            TypeInfo type = symbols.find(referencingType, candidateName);
            if (type != null) {
                return type;
            }

            // Only when the first part is "system" in any case, the second part is also tried
            // unqualified, appended to the prefix as given.
            if (Util.isSystem(typeName.get(0))) {
                return symbols.find(referencingType, "com/salesforce/api/" + typeName.get(1));
            }
            return null;
        }
    }

    /**
     * Resolves "System.Exception" to the base exception type and "System.<other exception>" to the
     * matching built-in System exception.
     */
    class TwoPartSystemExceptions extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new TwoPartSystemExceptions();

        private TwoPartSystemExceptions() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 2;
            if (Util.isSystem(typeName.get(0))) {
                // The base-exception check wins before the general exception test, so
                // "System.Exception" never reaches the built-in exception lookup.
                if (Util.isBaseException(typeName.get(1))) {
                    return TypeInfos.EXCEPTION;
                } else if (TypeNameUtil.isException(typeName.get(1))) {
                    return Util.lookupInBuiltInException(symbols, referencingType, Namespaces.SYSTEM, typeName.get(1));
                }
            }
            return null;
        }
    }

    /**
     * Resolves "ApexPages.X" by looking up X as a built-in System type; any other qualifier yields
     * null.
     */
    class ApexPagesMappedTypes extends TypeNameResolveRule {
        public static final ApexPagesMappedTypes INSTANCE = new ApexPagesMappedTypes();

        private ApexPagesMappedTypes() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 2;
            if (typeName.get(0).equalsIgnoreCase("ApexPages")) {
                return Util.lookupInBuiltInNamespace(symbols, referencingType, Namespaces.SYSTEM, typeName.get(1));
            }

            return null;
        }
    }

    /**
     * Maps the single name "ArrayException", ignoring case, to the built-in System exception
     * stored as "listexception".
     */
    class ArrayException extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new ArrayException();

        private ArrayException() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 1;
            return "ArrayException".equalsIgnoreCase(typeName.get(0)) ? Util.lookupInBuiltInException(symbols, referencingType, Namespaces.SYSTEM, "listexception") : null;
        }
    }

    /**
     * For code before V146, maps "ArrayException" to the internal array exception type instead of
     * the built-in list exception.
     */
    class Pre146ArrayException extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new Pre146ArrayException();

        private Pre146ArrayException() {
            // Passes null and V146 to the superclass constructor; the four Pre146 rules all share
            // this bound.
            super(null, Version.V146);
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 1;
            return "ArrayException".equalsIgnoreCase(typeName.get(0)) ? InternalTypeInfos.ARRAY_EXCEPTION : null;
        }
    }

    /**
     * Maps "System.ArrayException", ignoring case, to the internal array exception type.
     */
    class Pre146SystemArrayException extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new Pre146SystemArrayException();

        private Pre146SystemArrayException() {
            super(null, Version.V146);
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 2;
            return "system".equalsIgnoreCase(typeName.get(0)) && "arrayException".equalsIgnoreCase(typeName.get(1)) ? InternalTypeInfos.ARRAY_EXCEPTION : null;
        }
    }

    /**
     * Maps "System.ListException" to the same internal array exception type, so both spellings
     * resolve to one type under this rule.
     */
    class Pre146SystemListException extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new Pre146SystemListException();

        private Pre146SystemListException() {
            super(null, Version.V146);
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 2;
            return "system".equalsIgnoreCase(typeName.get(0)) && "listException".equalsIgnoreCase(typeName.get(1))
                    ? InternalTypeInfos.ARRAY_EXCEPTION : null;
        }
    }

    /**
     * Maps the single name "ListException", ignoring case, to the internal array exception type.
     */
    class Pre146ListException extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new Pre146ListException();

        private Pre146ListException() {
            super(null, Version.V146);
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 1;
            return "ListException".equalsIgnoreCase(typeName.get(0)) ? InternalTypeInfos.ARRAY_EXCEPTION : null;
        }
    }

    /**
     * Resolves the single name "Label", in any case, to the label type of the empty namespace.
     */
    class Label extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new Label();

        private Label() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 1;
            return Util.isLabel(typeName.get(0)) ? symbols.getLabelTypeInfo(Namespaces.EMPTY) : null;
        }
    }

    /**
     * Resolves "Label.ns" to the label type of the namespace parsed from the second part.
     */
    class LabelNamespace extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new LabelNamespace();

        private LabelNamespace() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 2;
            return Util.isLabel(typeName.get(0)) ? symbols.getLabelTypeInfo(Namespaces.parse(typeName.get(1))) : null;
        }
    }

    /**
     * Resolves "System.Label" to the empty-namespace label type, so it matches the bare "Label"
     * form.
     */
    class SystemLabel extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new SystemLabel();

        private SystemLabel() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 2;
            return Util.isSystem(typeName.get(0)) && Util.isLabel(typeName.get(1))
                    ? symbols.getLabelTypeInfo(Namespaces.EMPTY) : null;
        }
    }

    /**
     * Resolves "System.Label.ns" to the label type of the namespace parsed from the third part.
     */
    class SystemLabelNamespace extends TypeNameResolveRule {
        public static final TypeNameResolveRule INSTANCE = new SystemLabelNamespace();

        private SystemLabelNamespace() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName) {
            assert typeName.size() == 3;
            return Util.isSystem(typeName.get(0)) && Util.isLabel(typeName.get(1))
                    ? symbols.getLabelTypeInfo(Namespaces.parse(typeName.get(2))) : null;
        }
    }

    /**
     * Shared helpers for the rules: lookups under the built-in prefix and case-insensitive
     * whole-word keyword tests.
     */
    class Util {
        /**
         * Each pattern carries the (?i) flag and is used with matches(), so the whole string must
         * equal the word in any case, e.g. "SYSTEM" matches but "systems" does not.
         */
        private static final Pattern SYSTEM = Pattern.compile("(?i)system");
        private static final Pattern LABEL = Pattern.compile("(?i)label");
        @SuppressWarnings("WeakerAccess")
        private static final Pattern BASE_EXCEPTION = Pattern.compile("(?i)exception");

        /**
         * Builds the built-in name as "com/salesforce/api/" followed by the lowercase
         * namespace-qualified name and looks it up with find.
         */
        private static TypeInfo lookupInBuiltInNamespace(StandardSymbolResolver symbols, TypeInfo referencingType, Namespace namespace, String name) {
            return symbols.find(referencingType, "com/salesforce/api/" + TypeNameUtil.toNamespaceLower(namespace, name));
        }

        private static TypeInfo lookupInBuiltInException(StandardSymbolResolver symbols, TypeInfo referencingType, Namespace namespace, String name) {
            // System exceptions sit directly under the exception prefix with the name as given,
            // e.g. "listexception" becomes "com/salesforce/api/exception/listexception"; other
            // namespaces get a namespace-qualified lowercase name.
            String fullName = namespace.equals(Namespaces.SYSTEM)
                    ? "com/salesforce/api/exception/" + name
                    : "com/salesforce/api/exception/" + TypeNameUtil.toNamespaceLower(namespace, name);
            return symbols.find(referencingType, fullName);
        }

        /**
         * Component types are available if any one of three holds: the referencing type is in a
         * reserved namespace, the org has the VF Apex testing permission, or the code unit version
         * is V172 or later.
         */
        private static boolean hasVfComponentTypes(StandardSymbolResolver symbols, TypeInfo referencingType) {
            return symbols.getAccessEvaluator().isReservedNamespace(referencingType.getNamespace())
                    || symbols.getAccessEvaluator().hasPermission(PlaceholderOrgPerm.VISUAL_FORCE_APEX_TESTING)
                    || Version.V172.isLessThanOrEqual(referencingType.getCodeUnitDetails().getVersion());

        }

        private static boolean isSystem(String name) {
            return SYSTEM.matcher(name).matches();
        }

        private static boolean isLabel(String name) {
            return LABEL.matcher(name).matches();
        }

        @SuppressWarnings("WeakerAccess")
        private static boolean isBaseException(String name) {
            return BASE_EXCEPTION.matcher(name).matches();
        }
    }

}
