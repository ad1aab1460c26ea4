/*
 * Works out and checks the super type and interfaces of a type, then stores them in that type's
 * parent table. resolve chooses a declared super type and a set of immediate interfaces for each
 * kind of compilation unit. It records every problem in the shared error multimap under the type
 * being resolved, and maps an implicit Object or Exception parent to the internal app type.
 * Through resolveParent it resolves each parent's table before its own, then fills the table with
 * either the checked parents or a fallback. visitedTypes and hasCycle are shared across the whole
 * recursion of one calculator, and parents must be resolved first because
 * StandardParentTable.resolve asserts it.
 */
package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.common.iterable.MoreIterables;
import apex.jorje.semantic.exception.SemanticException;
import apex.jorje.semantic.exception.UnexpectedCodePathException;
import apex.jorje.semantic.symbol.resolver.Distance;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.type.UnresolvedErrorCalculator;
import apex.jorje.semantic.symbol.type.UnresolvedTypeInfoFactory;
import apex.jorje.semantic.symbol.type.common.ExceptionTypeInfoUtil;
import apex.jorje.semantic.symbol.type.common.GenericTypeInfoUtil;
import apex.jorje.semantic.symbol.type.common.TypeInfoUtil;
import apex.jorje.semantic.symbol.type.naming.TypeNameUtil;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Location;
import apex.jorje.services.exception.CompilationException;
import apex.jorje.services.printers.PrinterUtil;

import com.google.common.base.Equivalence;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Set;

/**
 * Used to calculate the parent table (see {@link ParentTable}) for any type.
 * <p>
 * The super type and interfaces are looked up and validated, then the parent tables of those
 * parents are resolved recursively before this type's table is resolved (via {@link ParentTable#resolve}).
 * <p>
 * This class keeps a set of "visited" types and sets a "hasCycle" flag when a type is
 * reached a second time while recursing.
 */
class ParentTableCalculator {
    /**
     * Returned in place of an interface set when a lookup fails; the error already recorded for
     * the type then sends resolve to the fallback branch.
     */
    private static final Set<TypeInfo> UNRESOLVED_INTERFACES = ImmutableSet.of(UnresolvedTypeInfoFactory.get());
    /**
     * Every trigger gets the internal trigger type as its only immediate interface.
     */
    private static final Set<TypeInfo> TRIGGER_INTERFACES = ImmutableSet.of(InternalTypeInfos.TRIGGER);
    /**
     * Compared through equivalence wrappers, so a match uses TypeInfo equivalence rather than
     * object identity; only checked when the class has an explicit extends clause.
     */
    private static final Set<Equivalence.Wrapper<? extends TypeInfo>> ILLEGAL_EXPLICIT_EXTEND_TYPES = ImmutableSet.of(
            // Cannot explicitly extend $app.Object
            InternalTypeInfos.APEX_OBJECT.getEquivalenceWrapper(),

            // Cannot explicitly extend Object
            TypeInfos.OBJECT.getEquivalenceWrapper(),

            // Cannot extend Enum
            InternalTypeInfos.ENUM.getEquivalenceWrapper());

    /**
     * Forbidden in an explicit extends clause unless the declaring code unit is file-based, which
     * is the value passed as isTrustedSource.
     */
    private static final Set<Equivalence.Wrapper<? extends TypeInfo>> TRUSTED_ONLY_EXPLICIT_EXTEND_TYPES = ImmutableSet.of(
            // Cannot explicitly extend $app.Exception
            InternalTypeInfos.APEX_EXCEPTION.getEquivalenceWrapper());

    /**
     * Shared with the caller; a key being present for a type is how resolve decides that type is
     * invalid, both on entry and just before the table is filled.
     */
    private final Multimap<TypeInfo, CompilationException> errors;
    /**
     * Resolves TypeRefs and internal types relative to the type whose parents are being computed.
     */
    private final SymbolResolver symbols;
    /**
     * Each type passed to resolve, added before the already-resolved check. Every path past that
     * point leaves the table resolved, so only a type still being worked on up the stack can be
     * reached again through resolveParent, which makes such a revisit a real cycle.
     */
    private final Set<TypeInfo> visitedTypes;
    /**
     * Set once any recursion reaches an already visited type; resolveParent clears it for each
     * parent it resolves and sets it again afterwards when a cycle was seen before.
     */
    private boolean hasCycle;

    /**
     * ParentTableFactory.resolve builds a fresh calculator for each call, so visited types and the
     * cycle flag never carry over between top-level resolutions.
     */
    ParentTableCalculator(Multimap<TypeInfo, CompilationException> errors, SymbolResolver symbols) {
        this.errors = errors;
        this.symbols = symbols;
        this.visitedTypes = Sets.newHashSet();
        this.hasCycle = false;
    }

    /**
     * True only for an array reference; a parent written as an array gets the
     * array.ref.not.allowed error.
     */
    private boolean isArrayRef(TypeRef typeRef) {
        return typeRef.match(new TypeRef.MatchBlock<Boolean>() {
            @Override
            public Boolean _case(TypeRef.ClassTypeRef classType) {
                return false;
            }

            @Override
            public Boolean _case(TypeRef.ArrayTypeRef x) {
                return true;
            }
        });
    }

    /**
     * True only for a class unit with an extends clause, so implicit parents such as Object, and
     * the Enum parent of an enum, never fail the explicit-extend check.
     */
    private boolean isExplicitExtend(TypeInfo type) {
        return type.getCodeUnitDetails().getCompilationUnit().match(
                new CompilationUnit.MatchBlockWithDefault<Boolean>() {
                    @Override
                    public Boolean _case(CompilationUnit.ClassDeclUnit x) {
                        return x.body.superClass.isPresent();
                    }

                    @Override
                    public Boolean _case(CompilationUnit.InterfaceDeclUnit x) {
                        return false;
                    }

                    @Override
                    protected Boolean _default(CompilationUnit x) {
                        return false;
                    }
                });
    }

    /**
     * && binds tighter than ||, so the illegal list applies to every source while the trusted-only
     * list applies only when isTrustedSource is false.
     */
    private boolean isIllegalExplicitExtendType(TypeInfo superType, boolean isTrustedSource) {
        return ILLEGAL_EXPLICIT_EXTEND_TYPES.contains(superType.getEquivalenceWrapper()) ||
                !isTrustedSource && TRUSTED_ONLY_EXPLICIT_EXTEND_TYPES.contains(superType.getEquivalenceWrapper());
    }

    /**
     * Must not be called for a table that is half filled; on return the table of a non-null type
     * is resolved, unless the type was already visited or an unexpected declaration unit throws.
     */
    public void resolve(final TypeInfo type) {
        // Null types are ignored
        if (type == null) {
            return;
        }

        // Avoid cycles by tracking visited types.
        if (visitedTypes.contains(type)) {
            // Tells the resolveParent that started this recursion that it closed a loop; the type
            // up the stack is left for that caller to finish.
            hasCycle = true;
            return;
        }
        visitedTypes.add(type);

        // An already resolved table is kept as it is, including tables built directly by
        // ParentTableFactory.create.
        if (type.parents().isResolved()) {
            return;
        }

        // Nothing is looked up for a type that already has errors; note the fallback is plain
        // Object, not the internal app object type used for valid classes.
        if (errors.containsKey(type)) {
            // If this type has errors, assume it extends "Object" and implements no interfaces.
            type.parents().resolve(TypeInfos.OBJECT, Collections.emptySet(), true);
            return;
        }

        // Validate the super type and get the resolved type
        TypeInfo superType = type.getCodeUnitDetails().getCompilationUnit().match(
                new CompilationUnit.MatchBlock<TypeInfo>() {
                    @Override
                    public TypeInfo _case(CompilationUnit.TriggerDeclUnit x) {
                        return TypeInfos.OBJECT;
                    }

                    @Override
                    public TypeInfo _case(CompilationUnit.AnonymousBlockUnit x) {
                        return TypeInfos.OBJECT;
                    }

                    @Override
                    public TypeInfo _case(CompilationUnit.EnumDeclUnit x) {
                        // Enums are not CLASS units, so the Object-to-app-object mapping below
                        // leaves this super type alone.
                        return InternalTypeInfos.ENUM;
                    }

                    @Override
                    public TypeInfo _case(CompilationUnit.ClassDeclUnit x) {
                        // Each rejected extends clause records an error and yields the unresolved
                        // placeholder, which resolveParent then refuses because it is not
                        // resolved.
                        return x.body.superClass.map(superRef -> {
                            if (isArrayRef(superRef)) {
                                errors.put(type, new SemanticException(
                                        Location.from(superRef),
                                        I18nSupport.getLabel("array.ref.not.allowed", PrinterUtil.print(superRef))
                                ));
                                return UnresolvedTypeInfoFactory.get();
                            }

                            TypeInfo superType = symbols.lookupTypeInfo(type, superRef);
                            if (!superType.isResolved()) {
                                errors.putAll(type, SemanticException.create(
                                        Location.from(superRef),
                                        UnresolvedErrorCalculator.getErrors(superType)
                                ));
                                return UnresolvedTypeInfoFactory.get();
                            }

                            // An interface or enum named after extends is rejected here with
                            // invalid.class.
                            if (superType.getUnitType() != UnitType.CLASS) {
                                errors.put(type, new SemanticException(
                                        Location.from(superRef),
                                        I18nSupport.getLabel("invalid.class", PrinterUtil.print(superRef))
                                ));
                                return UnresolvedTypeInfoFactory.get();
                            }

                            return superType;
                        }).orElseGet(() -> {
                            if (TypeNameUtil.isException(type.getApexName())) {
                                errors.put(type, new SemanticException(
                                        type.getCodeUnitDetails().getLoc(),
                                        I18nSupport.getLabel("invalid.exception.must.extend.exception", type)
                                ));
                                return UnresolvedTypeInfoFactory.get();
                            }

                            return TypeInfos.OBJECT;
                        });
                    }

                    @Override
                    public TypeInfo _case(CompilationUnit.InterfaceDeclUnit x) {
                        return TypeInfos.OBJECT;
                    }

                    @Override
                    public TypeInfo _case(CompilationUnit.InvalidDeclUnit x) {
                        throw new UnexpectedCodePathException();
                    }
                }
        );

        // Validate the interfaces and get the resolved interfaces declared directly by this type,
        // not including interfaces inherited from them
        Set<TypeInfo> interfaces = type.getCodeUnitDetails().getCompilationUnit().match(
                new CompilationUnit.MatchBlock<Set<TypeInfo>>() {
                    @Override
                    public Set<TypeInfo> _case(CompilationUnit.TriggerDeclUnit x) {
                        return TRIGGER_INTERFACES;
                    }

                    @Override
                    public Set<TypeInfo> _case(CompilationUnit.AnonymousBlockUnit x) {
                        return ImmutableSet.of();
                    }

                    @Override
                    public Set<TypeInfo> _case(CompilationUnit.EnumDeclUnit x) {
                        return ImmutableSet.of();
                    }

                    @Override
                    public Set<TypeInfo> _case(CompilationUnit.ClassDeclUnit x) {
                        // Collects the valid interfaces; a rejected entry is skipped, so later
                        // entries are still checked and reported.
                        Set<TypeInfo> interfaces = Sets.newHashSet();
                        for (TypeRef interfaceRef : x.body.interfaces) {
                            if (isArrayRef(interfaceRef)) {
                                errors.put(type, new SemanticException(
                                        Location.from(interfaceRef),
                                        I18nSupport.getLabel("array.ref.not.allowed", PrinterUtil.print(interfaceRef))
                                ));
                                continue;
                            }

                            TypeInfo interfaceType = symbols.lookupTypeInfo(type, interfaceRef);

                            if (!interfaceType.isResolved()) {
                                errors.putAll(type, SemanticException.create(
                                        Location.from(interfaceRef),
                                        UnresolvedErrorCalculator.getErrors(interfaceType)
                                ));
                                // One unresolved interface discards every interface collected so
                                // far for this class.
                                return UNRESOLVED_INTERFACES;
                            }

                            if (interfaceType.getUnitType() != UnitType.INTERFACE) {
                                errors.put(type, new SemanticException(
                                        Location.from(interfaceRef),
                                        I18nSupport.getLabel("invalid.interface", PrinterUtil.print(interfaceRef))
                                ));
                                continue;
                            }

                            if (TypeInfoEquivalence.containsEquivalent(interfaces, interfaceType)) {
                                errors.put(type, new SemanticException(
                                        Location.from(interfaceRef),
                                        I18nSupport.getLabel("interface.already.implemented", PrinterUtil.print(interfaceRef))
                                ));
                                continue;
                            }

                            interfaces.add(interfaceType);
                        }

                        return ImmutableSet.copyOf(interfaces);
                    }

                    @Override
                    public Set<TypeInfo> _case(CompilationUnit.InterfaceDeclUnit x) {
                        // An interface keeps Object as its super type and stores its extended
                        // interface as its only immediate interface.
                        return x.body.superInterface.map(superRef -> {
                            if (isArrayRef(superRef)) {
                                errors.put(type, new SemanticException(
                                        Location.from(superRef),
                                        I18nSupport.getLabel("array.ref.not.allowed", PrinterUtil.print(superRef))
                                ));
                                return UNRESOLVED_INTERFACES;
                            }

                            TypeInfo superType = symbols.lookupTypeInfo(type, superRef);
                            if (!superType.isResolved()) {
                                errors.putAll(type, SemanticException.create(
                                        Location.from(superRef),
                                        UnresolvedErrorCalculator.getErrors(superType)));

                                return UNRESOLVED_INTERFACES;
                            }

                            if (superType.getUnitType() != UnitType.INTERFACE) {
                                errors.put(type, new SemanticException(
                                        Location.from(superRef),
                                        I18nSupport.getLabel("invalid.interface", PrinterUtil.print(superRef))
                                ));
                                return UNRESOLVED_INTERFACES;
                            }

                            return ImmutableSet.of(superType);
                        }).orElse(Collections.<TypeInfo>emptySet());
                    }

                    @Override
                    public Set<TypeInfo> _case(CompilationUnit.InvalidDeclUnit x) {
                        throw new UnexpectedCodePathException();
                    }
                }
        );

        // The table stores actualSuperType, while the checks further down use the declared
        // superType.
        final TypeInfo actualSuperType;
        final boolean checkSuperVisibility;
        // Example: a class extending Exception is given the looked-up internal app exception type,
        // with the visibility check off; the app exception type itself keeps Exception so it does
        // not become its own parent.
        if (TypeInfoEquivalence.isEquivalent(superType, TypeInfos.EXCEPTION) &&
                !TypeInfoEquivalence.isEquivalent(type, InternalTypeInfos.APEX_EXCEPTION)) {
            actualSuperType = symbols.lookupTypeInfo(type, InternalTypeInfos.APEX_EXCEPTION);
            checkSuperVisibility = false;
        } else if (type.getUnitType() == UnitType.CLASS &&
                TypeInfoEquivalence.isEquivalent(superType, TypeInfos.OBJECT) &&
                !TypeInfoEquivalence.isEquivalent(type, InternalTypeInfos.APEX_OBJECT)) {
            actualSuperType = symbols.lookupTypeInfo(type, InternalTypeInfos.APEX_OBJECT);
            checkSuperVisibility = false;
        } else {
            actualSuperType = superType;
            checkSuperVisibility = true;
        }

        // Resolve the super type's parents, reporting cycles and unresolvable super types.
        boolean isSuperTypeValid = resolveParent(type, actualSuperType, "invalid.super.type");

        // Whether every immediate interface could be resolved.
        boolean areInterfacesValid = true;

        // Resolve the parents of every interface; a generic Database.Batchable implementation
        // must not be an inner type.
        for (final TypeInfo interfaceType : interfaces) {
            // &= does not short-circuit, so every interface is still resolved and reported after
            // an earlier one fails.
            areInterfacesValid &= resolveParent(type, interfaceType, "invalid.interface");

            // The error is raised when this type is nested, the interface is generic and the
            // distance from its root type to Database.Batchable is non-negative.
            if (TypeInfoUtil.isInnerType(type) && GenericTypeInfoUtil.isGenericType(interfaceType) &&
                    Distance.get().getDistance(type, GenericTypeInfoUtil.getRootType(interfaceType), InternalTypeInfos.DATABASE_BATCHABLE) >= 0) {
                errors.put(type, new SemanticException(
                        type.getCodeUnitDetails().getLoc(),
                        I18nSupport.getLabel("database.batchable.must.be.top.level")));
            }
        }

        // Now validate the super type.
        if (isSuperTypeValid) {
            // catches a special case of illegally extending exceptions
            if (ExceptionTypeInfoUtil.isException(type, superType) && !TypeNameUtil.isException(type.getApexName())) {
                errors.put(type, new SemanticException(
                        type.getCodeUnitDetails().getLoc(),
                        I18nSupport.getLabel("invalid.exception.must.end.with.exception", type)));
            } else if (!ExceptionTypeInfoUtil.isException(type, superType) && TypeNameUtil.isException(type.getApexName())) {
                errors.put(type, new SemanticException(
                        type.getCodeUnitDetails().getLoc(),
                        I18nSupport.getLabel("invalid.exception.must.extend.exception", superType)));
            } else {
                // A super type that is neither abstract nor virtual can't be extended, unless it is
                // an interface or an inner type of an anonymous block
                boolean isIllegalExtend = superType.getModifiers()
                        .none(ModifierTypeInfos.ABSTRACT, ModifierTypeInfos.VIRTUAL) &&
                        superType.getUnitType() != UnitType.INTERFACE &&
                        !TypeInfoUtil.isInnerTypeOfAnonymous(superType);

                // Parsed as isIllegalExtend || (isExplicitExtend && isIllegalExplicitExtendType);
                // file-based units may explicitly extend the app exception type.
                if (isIllegalExtend || isExplicitExtend(type)
                        && isIllegalExplicitExtendType(superType, type.getCodeUnitDetails().isFileBased())) {
                    errors.put(type, new SemanticException(
                            type.getCodeUnitDetails().getLoc(),
                            I18nSupport.getLabel("invalid.final.super.type", superType)));
                }
            }
        }

        // Update the table.
        // If there are any validity issues (including cycles), update with fallback parents.
        if (isSuperTypeValid && areInterfacesValid && !errors.containsKey(type)) {
            // resolveParent already resolved every parent's table here, which the asserts in
            // StandardParentTable.resolve rely on.
            type.parents().resolve(actualSuperType, interfaces, checkSuperVisibility);
        } else {
            // Fall back to Object and keep only the interfaces whose parents are resolved.
            TypeInfo validSuperType = (actualSuperType.isResolved() && actualSuperType.parents().isResolved()) ? actualSuperType : TypeInfos.OBJECT;
            Set<TypeInfo> validInterfaces = interfaces.stream()
                    .filter(interfaceType -> interfaceType.isResolved() && interfaceType.parents().isResolved())
                    .collect(MoreIterables.toImmutableSet());
            type.parents().resolve(validSuperType, validInterfaces, checkSuperVisibility);
        }
    }

    /**
     * Returns true for a null parent or one whose root type's table is already resolved. Otherwise
     * it resolves that root type, so a generic parent is handled through its root type and its
     * type arguments are never visited.
     */
    private boolean resolveParent(TypeInfo type, TypeInfo parentType, String errorLabel) {
        if (parentType == null) {
            return true;
        }

        // Check for validity of the resolved type itself
        if (!parentType.isResolved()) {
            return false;
        }

        TypeInfo rawSuperType = GenericTypeInfoUtil.getRootType(parentType);
        if (!rawSuperType.parents().isResolved()) {
            // Example: A extends B, B extends A. resolve(A) recurses into B, and B reaches A
            // again, setting hasCycle. B's resolveParent reports circular.definition and B falls
            // back to Object. The flag stays set, so A's resolveParent also reports
            // circular.definition.
            boolean hadCycle = hasCycle;
            hasCycle = false;
            resolve(rawSuperType);
            // A cycle found in this recursion is blamed on every type still on the stack, since the
            // flag stays set for them; one found before it is not blamed on this parent.
            boolean foundCycle = hasCycle;
            // A cycle seen before this parent is restored for the callers up the stack but not
            // blamed on this parent.
            hasCycle |= hadCycle;
            if (foundCycle) {
                errors.put(type, new SemanticException(
                        type.getCodeUnitDetails().getLoc(),
                        I18nSupport.getLabel("circular.definition", parentType)));
                return false;
            } else if (!rawSuperType.parents().isResolved()) {
                // The parent's table stayed unresolved without any cycle, so the caller's label,
                // invalid.super.type or invalid.interface, is reported.
                errors.put(type, new SemanticException(type.getCodeUnitDetails().getLoc(),
                        I18nSupport.getLabel(errorLabel, parentType)));
                return false;
            }
        }

        return true;
    }
}
