/*
 * Resolves type references, variables and methods for one compiler, and keeps the registry of
 * types compiled so far. A name lookup lowercases the parts and tries the rules that fit the
 * version, taken from the group for that many names. The first rule that finds a type wins, and if
 * none does the result is an unresolved type. A fetch by byte-code name checks compiled types,
 * then the built-in table, then the symbol provider. Variable and method lookups go to a new
 * VariableResolver or MethodResolver on each call, while label types and internal-type results are
 * cached after their first lookup.
 */
package apex.jorje.semantic.symbol.resolver;

import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.expression.IdentifierContext;
import apex.jorje.semantic.ast.expression.ReferenceType;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.common.iterable.CaseInsensitiveMap;
import apex.jorje.semantic.common.iterable.MoreIterables;
import apex.jorje.semantic.common.util.StringUtil;
import apex.jorje.semantic.compiler.ApexCompiler;
import apex.jorje.semantic.compiler.CompilerService;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.compiler.sfdc.QueryValidator;
import apex.jorje.semantic.compiler.sfdc.SymbolProvider;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.Signature;
import apex.jorje.semantic.symbol.member.variable.DynamicFieldTables;
import apex.jorje.semantic.symbol.member.variable.LocalVariableTable;
import apex.jorje.semantic.symbol.member.variable.TriggerVariable;
import apex.jorje.semantic.symbol.member.variable.TriggerVariableMap;
import apex.jorje.semantic.symbol.member.variable.Variable;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolutionGroup;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolutionOrder;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolutionOrders;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRule;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.InternalTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoTables;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnresolvedTypeInfoFactory;
import apex.jorje.semantic.symbol.type.common.GenericTypeInfoUtil;
import apex.jorje.semantic.symbol.type.common.JavaTypeInfoUtil;
import apex.jorje.semantic.symbol.type.common.TypeInfoUtil;
import apex.jorje.semantic.symbol.type.naming.TypeNameParser;
import apex.jorje.services.Version;
import apex.jorje.services.printers.PrintContext;
import apex.jorje.services.printers.PrinterUtil;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link StandardSymbolResolver} is responsible for resolving: {@link
 * apex.jorje.data.ast.TypeRef}, variables and method bind points.
 */
public class StandardSymbolResolver implements SymbolResolver {

    /**
     * Gives the compiler context (locals, static context, fields) and the input's symbol provider,
     * access evaluator and query validator.
     */
    private final ApexCompiler compiler;

    /**
     * Compiled types keyed by exact byte-code name, read by has and fetchTypeInfoHelper.
     */
    private final Map<String, TypeInfo> compiledTypesByName;
    /**
     * The same types keyed case-insensitively: add stores the lowercased byte-code name, and get
     * and find read it.
     */
    private final Map<String, TypeInfo> compiledTypesByLowerName;

    // Triggers and labels are lazily bound to their location
    private final TriggerVariableMap triggerVariableMap;

    /**
     * One label type per namespace string, built when getLabelTypeInfo first asks for it.
     */
    private final Map<String, TypeInfo> labelTypes;

    /**
     * Single hidden System.Page type built once in the constructor and returned for every page
     * lookup; find also matches its byte-code name ignoring case.
     */
    private final TypeInfo pageType;

    /**
     * Caches the resolved type of each internal type so its name lookup runs only once.
     */
    private final Map<InternalTypeInfo, TypeInfo> internalTypeToActualType;

    public StandardSymbolResolver(ApexCompiler compiler) {
        this.compiler = compiler;

        this.compiledTypesByName = new HashMap<>();
        this.compiledTypesByLowerName = new CaseInsensitiveMap<>();

        this.labelTypes = new CaseInsensitiveMap<>();
        this.triggerVariableMap = new TriggerVariableMap();

        this.pageType = StandardTypeInfoImpl.builder()
            .setApexName("System.Page")
            .setByteCodeName("com/salesforce/api/System/Page")
            .setModifiers(
                ModifierGroup.builder()
                    .addModifiers(ModifierTypeInfos.HIDDEN)
                    .build()
            )
            .setFields(DynamicFieldTables.createPageTable())
            .buildResolved();

        this.internalTypeToActualType = new HashMap<>();
    }

    @Override
    public TypeInfo lookupTypeInfo(TypeInfo referencingType, InternalTypeInfo type) {
        // The cache key is the internal type alone, so the referencing type of the first call
        // decides the result that all later callers get.
        TypeInfo realType = internalTypeToActualType.get(type);
        if (realType == null) {
            realType = lookupTypeInfo(referencingType, TypeNameResolutionOrders.DEFAULT, type.getLookupName());
            assert realType != null: "The real type was not provided for: " + type;
            internalTypeToActualType.put(type, realType);
        }

        return realType;
    }

    @Override
    public TypeInfo lookupTypeInfo(TypeInfo referencingType, TypeRef typeRef) {
        // Class refs are resolved by name, with a Java-reference branch of their own; array refs
        // become a List of the held type.
        return typeRef.match(new TypeRef.MatchBlock<TypeInfo>() {
            @Override
            public TypeInfo _case(TypeRef.ClassTypeRef typeRef) {
                return typeRef.javaRef.map(javaRef -> {
                    // Only trusted code units may bind to a real Java class; any other unit gets
                    // an unresolved type built from the identifiers.
                    if (referencingType.getCodeUnitDetails().isTrusted()) {
                        Class clazz = JavaTypeInfoUtil.get().lookupClass(
                            PrinterUtil.get().getFactory().dottedIdentifier().print(
                                typeRef.className,
                                new PrintContext()
                            )
                        );

                        // A dotted name that matches no class gives an unresolved type, not null.
                        return (clazz == null) ? UnresolvedTypeInfoFactory.createFromIdentifiers(typeRef.className)
                                               : JavaTypeInfoUtil.get().createJava(clazz);
                    } else {
                        return UnresolvedTypeInfoFactory.createFromIdentifiers(typeRef.className);
                    }
                }).orElseGet(() -> {
                    // Without a Java reference the base name is resolved first, and the type
                    // arguments then decide the final shape.
                    TypeInfo type = lookupTypeInfoIdentifiers(referencingType, typeRef.className);
                    return typeRef.typeArguments.map(arguments -> {
                        // Arguments are resolved and wrapped when the unit's version is V184 or
                        // later, the list is empty, or the base is generic; an older unit that
                        // puts arguments on a non-generic type gets the plain base type, with its
                        // arguments dropped.
                        if (!Version.V184.isGreaterThan(referencingType.getCodeUnitDetails().getVersion())
                            || arguments.isEmpty()
                            || GenericTypeInfoUtil.isGenericType(type)) {

                            List<TypeInfo> types = arguments.stream()
                                .map(value -> lookupTypeInfo(referencingType, value))
                                .collect(MoreIterables.toImmutableList());
                            return GenericTypeInfoFactory.create(type, types);
                        }

                        return type;
                    }).orElseGet(() -> {
                        // A generic base written with no type arguments is wrapped as unresolved
                        // instead of being returned raw.
                        if (GenericTypeInfoUtil.isGenericType(type)) {
                            return UnresolvedTypeInfoFactory.create(type);
                        }

                        return type;
                    });
                });
            }

            @Override
            public TypeInfo _case(TypeRef.ArrayTypeRef typeRef) {
                // The held type is resolved recursively, so a two-dimensional array becomes a List
                // of a List.
                TypeInfo heldType = lookupTypeInfo(referencingType, typeRef.heldType);
                return GenericTypeInfoFactory.create(
                    TypeInfos.LIST,
                    heldType
                );
            }
        });
    }

    @Override
    public TypeInfo lookupTypeInfoIdentifiers(TypeInfo referencingType, List<Identifier> names) {
        // Identifiers turn into names with their case kept; the private lookup lowercases them
        // itself.
        return lookupTypeInfo(
            referencingType,
            TypeNameResolutionOrders.DEFAULT,
            names.stream().map(StringUtil.IDENTIFIER_TO_NAME).collect(MoreIterables.toImmutableList())
        );
    }

    @Override
    public TypeInfo lookupTypeInfoIdentifiers(TypeInfo referencingType, List<Identifier> identifiers, ReferenceType reference) {
        // Same path, but the order of rules comes from the kind of reference being resolved.
        return lookupTypeInfo(
            referencingType,
            TypeNameResolutionOrders.get(reference),
            identifiers.stream().map(StringUtil.IDENTIFIER_TO_NAME).collect(MoreIterables.toImmutableList())
        );
    }

    @Override
    public TypeInfo fetchTypeInfo(TypeInfo referencingType, String byteCodeName) {
        // The byte-code name is parsed into a base name plus its type arguments before the fetch.
        return fetchTypeInfo(referencingType, TypeNameParser.parseByteCodeName(byteCodeName));
    }

    @Override
    public TypeInfo fetchTypeInfo(TypeInfo referencingType, TypeNameParser.TypeName typeName) {
        // Each type argument is fetched recursively by the same path, so every level of a nested
        // generic name is resolved.
        TypeInfo type = fetchTypeInfoHelper(referencingType, typeName.name);
        if (typeName.arguments.isEmpty()) {
            return type;
        }

        List<TypeInfo> typeArguments = typeName.arguments.stream()
            .map(typeArgument -> fetchTypeInfo(referencingType, typeArgument))
            .collect(MoreIterables.toImmutableList());
        return GenericTypeInfoFactory.create(type, typeArguments);
    }

    @Override
    public Result<MethodInfo> lookupMethodInfo(TypeInfo referencingType, IdentifierContext context, TypeInfo type, Signature signature) {
        // A resolver is built around the referencing type for each call, so no lookup state is
        // kept between calls here.
        return new MethodResolver(referencingType).lookup(context, type, signature);
    }

    @Override
    public Variable lookupVariableInfo(TypeInfo referencingType, IdentifierContext context, TypeInfo type, Identifier name) {
        // The variable resolver gets this instance back so it can call in for locals, static
        // context, labels and type lookups.
        return new VariableResolver(this, referencingType).lookup(context, type, name);
    }

    @Override
    public List<Variable> lookupVariableInfo(TypeInfo referencingType, IdentifierContext context, TypeInfo type, List<Identifier> names) {
        return new VariableResolver(this, referencingType).lookup(context, type, names);
    }

    @Override
    public VariableResolver.StaticResult lookupStaticVariableInfo(TypeInfo referencingType, List<Identifier> names, ReferenceType referenceType) {
        return new VariableResolver(this, referencingType).lookupStatic(names, referenceType);
    }

    @Override
    public void add(TypeInfo type) {
        // A duplicate byte-code name breaks this assertion when assertions are on; without them,
        // the later type replaces the earlier one in both maps.
        assert !compiledTypesByLowerName.containsKey(type.getByteCodeName()) :
            "We have a type by this name " + type.getApexName();

        compiledTypesByLowerName.put(type.getByteCodeName().toLowerCase(), type);
        compiledTypesByName.put(type.getByteCodeName(), type);
    }

    @Override
    public boolean has(TypeInfo type) {
        // Matches by exact byte-code name, so a name in different case is not found here.
        return compiledTypesByName.containsKey(type.getByteCodeName());
    }

    @Override
    public TypeInfo get(String fullNameLower) {
        // The caller must pass the full name already lowercased.
        return compiledTypesByLowerName.get(fullNameLower);
    }

    @Override
    public LocalVariableTable variables() {
        // These accessors read the compiler's context on every call rather than holding it.
        return compiler.getCompilerContext().variables();
    }

    @Override
    public StaticContext staticContext() {
        return compiler.getCompilerContext().staticContext();
    }

    @Override
    public FieldContext fields() {
        return compiler.getCompilerContext().fieldContext();
    }

    @Override
    public SymbolProvider getSymbolProvider() {
        // Input services are taken from the compiler input on every call.
        return compiler.getInput().getSymbolProvider();
    }

    @Override
    public AccessEvaluator getAccessEvaluator() {
        return compiler.getInput().getAccessEvaluator();
    }

    @Override
    public QueryValidator getQueryValidator() {
        return compiler.getInput().getQueryValidator();
    }

    @Override
    public CompilerService getCompilerService() {
        return compiler;
    }

    @Override
    public TriggerVariable getTriggerVariable(TypeInfo referencingType, String name) {
        // The target type comes from the top-level type's code unit, so nested types inside a
        // trigger share one target.
        TypeInfo targetType = TypeInfoUtil.getTopLevel(referencingType)
            .getCodeUnitDetails()
            .getTriggerType()
            .resolve(this, referencingType);
        // When the target is missing or unresolved, null is returned and the variable map is not
        // consulted.
        return (targetType == null || !targetType.isResolved()) ?
            null : triggerVariableMap.get(referencingType, targetType, name);
    }

    @Override
    public TypeInfo getLabelTypeInfo(Namespace namespace) {
        // Keyed by the namespace's string form: the first call for a namespace builds a label type
        // with that namespace's field table, and later calls reuse it.
        TypeInfo type = labelTypes.get(namespace.toString());
        if (type == null) {
            type = StandardTypeInfoImpl.builder()
                .setApexName("System.Label")
                .setByteCodeName("com/salesforce/api/System/Label")
                .setModifiers(
                    ModifierGroup.builder()
                        .addModifiers(ModifierTypeInfos.HIDDEN)
                        .build()
                )
                .setBasicType(BasicType.APEX_OBJECT)
                .setNamespace(Namespaces.SYSTEM)
                .setFields(DynamicFieldTables.createLabelTable(namespace))
                .buildResolved();
            labelTypes.put(namespace.toString(), type);
        }

        return type;
    }

    @Override
    public TypeInfo getPageTypeInfo() {
        return pageType;
    }

    private TypeInfo lookupTypeInfo(TypeInfo referencingType, TypeNameResolutionOrder order, List<String> names) {
        // Rules get the lowercased names, while an unresolved result is built from the original
        // names and keeps the source casing.
        List<String> lowerNames = names.stream().map(StringUtil.TO_LOWER_NAME).collect(MoreIterables.toImmutableList());

        // The name count is checked against the default order before the order passed in is used;
        // a count with no rule at once gives an unresolved type.
        if (!TypeNameResolutionOrders.DEFAULT.hasRule(names.size())) {
            return UnresolvedTypeInfoFactory.create(names);
        }

        // The group holds the rules for names of this length; a two-part name such as Outer.Inner
        // uses the two-name group.
        TypeNameResolutionGroup group = order.getRule(lowerNames.size());

        Version version = referencingType.getCodeUnitDetails().getVersion();

        // Rules that don't apply to the referencing unit's version are skipped, and the first rule
        // to return a type wins, so the order of rules sets priority.
        Predicate<TypeNameResolveRule> isApplicable = rule -> rule.isApplicableToVersion(version);
        for (TypeNameResolveRule rule : Collections2.filter(group.getRules(), isApplicable)) {
            TypeInfo type = rule.lookup(this, referencingType, lowerNames);

            if (type != null) {
                // A rule must return null, not an unresolved type, to let the later rules try.
                assert type.isResolved();
                return type;
            }
        }

        return UnresolvedTypeInfoFactory.create(names);
    }

    private TypeInfo fetchTypeInfoHelper(TypeInfo referencingType, String typeName) {
        // First match wins: compiled types, then built-in types by byte-code name, then the symbol
        // provider; if none matches the result is an unresolved type, never null.
        TypeInfo type = compiledTypesByName.get(typeName);
        if (type != null) {
            return type;
        }

        type = TypeInfoTables.TYPES_BY_BYTE_CODE_NAME.get(typeName);
        if (type != null) {
            return type;
        }

        type = compiler.getInput().getSymbolProvider().fetch(this, referencingType, typeName);
        if (type != null) {
            return type;
        }

        return UnresolvedTypeInfoFactory.create(typeName);
    }

    /**
     * Unlike fetchTypeInfoHelper, returns null when nothing matches, and it checks wrapper types
     * and the page type before compiled types.
     */
    public TypeInfo find(TypeInfo referencingType, String lowerCaseFullName) {
        assert StringUtil.isLowerCase(lowerCaseFullName);

        TypeInfo type = TypeInfoTables.WRAPPER_TYPES.get(lowerCaseFullName);
        if (type != null) {
            return type;
        }

        // The page type is not in the compiled maps, so it is matched here by name.
        if (pageType.getByteCodeName().equalsIgnoreCase(lowerCaseFullName)) {
            return pageType;
        }

        type = compiledTypesByLowerName.get(lowerCaseFullName);
        if (type != null) {
            return type;
        }

        type = compiler.getInput().getSymbolProvider().find(this, referencingType, lowerCaseFullName);
        if (type != null) {
            return type;
        }

        return null;
    }

}
