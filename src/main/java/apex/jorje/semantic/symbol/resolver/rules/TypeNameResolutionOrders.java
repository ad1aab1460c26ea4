/*
 * Builds the two type-name resolution orders once, as static constants, and get() picks one by
 * reference kind. Each order holds four groups, for names of one to four parts. The two orders
 * share the two-, three- and four-part groups. They differ only in the one-part group, where the
 * method order adds BuiltInMethodNamespace after the fourteen default rules.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import apex.jorje.semantic.ast.expression.ReferenceType;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * The rule orders. Within a group: legacy (pre-version) rules first, then reserved-prefix
 * specials, then the lexical and user scope, then Schema and labels, then System and built-ins,
 * then lenience. The first rule that resolves a name wins.
 */
public final class TypeNameResolutionOrders {
    /**
     * Fourteen rules, tried in list order; for example, InnerClassOfCurrentClass is tried before
     * TopLevelUdtInSameNamespace, and SObject before Label.
     */
    private static final List<TypeNameResolveRule> ONE_PART = ImmutableList.of(
        TypeNameResolveRules.Pre146ArrayException.INSTANCE,
        TypeNameResolveRules.Pre146ListException.INSTANCE,
        TypeNameResolveRules.NamedScalarOrVoid.INSTANCE,
        TypeNameResolveRules.ArgumentType.INSTANCE,
        TypeNameResolveRules.InnerClassOfCurrentClass.INSTANCE,
        TypeNameResolveRules.InnerClassOfEnclosingClass.INSTANCE,
        TypeNameResolveRules.InnerClassOfParentClass.INSTANCE,
        TypeNameResolveRules.TopLevelUdtInSameNamespace.INSTANCE,
        TypeNameResolveRules.SObject.INSTANCE,
        TypeNameResolveRules.FileBaseSchemaNamespace.INSTANCE,
        TypeNameResolveRules.Label.INSTANCE,
        TypeNameResolveRules.ArrayException.INSTANCE,
        TypeNameResolveRules.FileBaseSystemNamespace.INSTANCE,
        TypeNameResolveRules.BuiltInSystemSchema.INSTANCE);

    /**
     * Thirteen two-part rules, used by both orders.
     */
    private static final List<TypeNameResolveRule> TWO_PARTS = ImmutableList.of(
        TypeNameResolveRules.Pre146SystemArrayException.INSTANCE,
        TypeNameResolveRules.Pre146SystemListException.INSTANCE,
        TypeNameResolveRules.SchemaSObject.INSTANCE,
        TypeNameResolveRules.TwoPartSystemExceptions.INSTANCE,
        TypeNameResolveRules.SystemLabel.INSTANCE,
        TypeNameResolveRules.VfComponentTypeTwo.INSTANCE,
        TypeNameResolveRules.InnerClassInSameNamespace.INSTANCE,
        TypeNameResolveRules.NamespaceAndTopLevelType.INSTANCE,
        TypeNameResolveRules.LabelNamespace.INSTANCE,
        TypeNameResolveRules.InnerClassInSystemNamespace.INSTANCE,
        TypeNameResolveRules.BuiltInNamespace.INSTANCE,
        TypeNameResolveRules.ApexPagesMappedTypes.INSTANCE,
        TypeNameResolveRules.TwoPartSystemNamespace.INSTANCE);

    /**
     * Six three-part rules, used by both orders.
     */
    private static final List<TypeNameResolveRule> THREE_PARTS = ImmutableList.of(
        TypeNameResolveRules.PreV148SystemSystemException.INSTANCE,
        TypeNameResolveRules.SystemLabelNamespace.INSTANCE,
        TypeNameResolveRules.VfComponentTypeThree.INSTANCE,
        TypeNameResolveRules.FlowInterviewTypeThree.INSTANCE,
        TypeNameResolveRules.NamespaceOuterInner.INSTANCE,
        TypeNameResolveRules.GlobalModuleOuter.INSTANCE);

    /**
     * Two four-part rules; names with more parts than this have no group.
     */
    private static final List<TypeNameResolveRule> FOUR_PARTS = ImmutableList.of(
        TypeNameResolveRules.FlowInterviewTypeFour.INSTANCE,
        TypeNameResolveRules.GlobalModuleOuterInner.INSTANCE);

    /**
     * Declared after the four lists because static initializers run in textual order and create()
     * reads TWO_PARTS to FOUR_PARTS. Placed earlier, it would meet null lists and class
     * initialization would fail.
     */
    public static final TypeNameResolutionOrder DEFAULT = create(ONE_PART);

    /**
     * A method call's qualifier may also name any built-in type of the empty namespace.
     */
    private static final TypeNameResolutionOrder METHOD = create(ImmutableList.<TypeNameResolveRule>builder()
        .addAll(ONE_PART)
        .add(TypeNameResolveRules.BuiltInMethodNamespace.INSTANCE)
        .build());

    private TypeNameResolutionOrders() {
    }

    /**
     * ReferenceType.METHOD selects the method order; NONE and any other constant get DEFAULT.
     */
    public static TypeNameResolutionOrder get(ReferenceType reference) {
        switch (reference) {
            case METHOD:
                return METHOD;
            case NONE:
            default:
                return DEFAULT;
        }
    }

    /**
     * Group i holds names of i + 1 parts, so getRule(3) returns the THREE_PARTS group. size() is 4
     * and hasRule(5) is false.
     */
    private static TypeNameResolutionOrder create(List<TypeNameResolveRule> onePart) {
        return new TypeNameResolutionOrder(ImmutableList.of(
            new TypeNameResolutionGroup(onePart),
            new TypeNameResolutionGroup(TWO_PARTS),
            new TypeNameResolutionGroup(THREE_PARTS),
            new TypeNameResolutionGroup(FOUR_PARTS)));
    }
}
