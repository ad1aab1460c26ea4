package apex.jorje.semantic.symbol.resolver;

import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.expression.IdentifierContext;
import apex.jorje.semantic.ast.expression.ReferenceType;
import apex.jorje.semantic.common.iterable.ExtendedTypeIterable;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.symbol.member.variable.FieldInfo;
import apex.jorje.semantic.symbol.member.variable.LocalInfo;
import apex.jorje.semantic.symbol.member.variable.SObjectListPeelInfo;
import apex.jorje.semantic.symbol.member.variable.Variable;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolutionOrders;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.type.common.CollectionTypeInfoUtil;
import apex.jorje.semantic.symbol.type.common.SObjectTypeInfoUtil;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

public class VariableResolver {
    private final SymbolResolver symbols;
    private final TypeInfo referencingType;
    /**
     * The label type for the empty namespace, used by lookupStatic to treat label references
     * specially.
     */
    private final TypeInfo labelType;

    public VariableResolver(SymbolResolver symbols, TypeInfo referencingType) {
        this.symbols = symbols;
        this.referencingType = referencingType;
        this.labelType = symbols.getLabelTypeInfo(Namespaces.EMPTY);
    }

    private VariableLookupMode getMode(IdentifierContext context, TypeInfo type) {
        switch(context) {
            case STATIC:
                return VariableLookupMode.STATICS_FIRST;
            case OBJECT:
                return VariableLookupMode.INSTANCE_FIRST;
            default:
                // Inside the referencing type, the current static context decides whether statics come first
                return symbols.staticContext().get() && type == referencingType
                        ? VariableLookupMode.STATICS_FIRST_LOCALS
                        : VariableLookupMode.INSTANCE_FIRST_LOCALS;
        }
    }

    public Variable lookup(IdentifierContext context, TypeInfo type, Identifier name) {
        List<Variable> variables = lookup(context, type, Lists.newArrayList(name));
        // Returns null when the single name does not bind.
        return variables.isEmpty() ? null : Iterables.getOnlyElement(variables);
    }

    /**
     * Binds a dotted chain left to right, each name on the previous variable's type; stops at the
     * first unbound name, so the result may be a prefix of the names, or empty.
     */
    public List<Variable> lookup(IdentifierContext context, TypeInfo type, List<Identifier> names) {
        TypeInfo currentType = type;
        List<Variable> variables = Lists.newArrayList();
        VariableLookupMode currentMode = getMode(context, type);

        for (Identifier name : names) {
            Variable variable = lookup(currentMode, currentType, name);

            variable = variable != null
                    ? variable
                    // fall back to the special-case binds
                    : attemptSpecialCaseVariableBinds(currentType, variables, name);

            // Names after the first are looked up on instances first
            currentMode = VariableLookupMode.INSTANCE_FIRST;

            if (variable == null) {
                break;
            } else {
                currentType = variable.getType();
                variables.add(variable);
            }
        }

        return ImmutableList.copyOf(variables);
    }

    private Variable attemptSpecialCaseVariableBinds(TypeInfo currentType, List<Variable> variables, Identifier name) {
        assert variables.isEmpty() || Iterables.getLast(variables).getType().equals(currentType);
        // Case where finding a field present on all elements of a list in an expression
        if (SObjectTypeInfoUtil.isSObjectList(currentType)) {
            // A field named on a list of SObjects binds to that field on the element type, e.g.
            // accounts.Name on List<Account>.
            FieldInfo fieldInfo = CollectionTypeInfoUtil.getElementType(currentType).fields().get(symbols, referencingType, name.value, false);
            if (fieldInfo != null) {
                return new SObjectListPeelInfo(currentType, fieldInfo);
            }
        }
        return null;
    }

    private Variable lookup(VariableLookupMode mode, TypeInfo type, Identifier name) {
        // Lexically scoped variables.
        if (mode.areLocalsAllowed() && type == referencingType) {
            // If the current type has a defined local of the input name, return it.
            LocalInfo localInfo = symbols.variables().lookup(name.value, name.loc);

            if (localInfo != null) {
                return localInfo;
            }

            // If the current type has an enclosing type, and the enclosing type has a field with
            // the same name, and that field is declared as static or the enclosing type is a
            // trigger, return the field.
            if (type.getEnclosingType() != null) {
                FieldInfo enclosingField = type.getEnclosingType().fields().get(symbols, referencingType, name.value, true);
                if (enclosingField != null && (enclosingField.getModifiers().has(ModifierTypeInfos.STATIC) || type.getEnclosingType().getUnitType() == UnitType.TRIGGER)) {
                    return enclosingField;
                }
            }
        }

        // Walks the type and its supertypes; a field on a subtype shadows one with the same name
        // higher up.
        for (TypeInfo current : new ExtendedTypeIterable(type)) {
            // Return the first field with the given name, walking up the type hierarchy.
            FieldInfo fieldInfo = current.fields().get(symbols, referencingType, name.value, mode.areStaticsFirst());

            if (fieldInfo != null) {
                return fieldInfo;
            }
        }

        return null;
    }

    public StaticResult lookupStatic(List<Identifier> names, ReferenceType callerReferenceType) {
        // Try each leading prefix of up to TypeNameResolutionOrders.DEFAULT.size() names as a type,
        // with the remaining names as its static variables.
        for (int i = 1; i <= TypeNameResolutionOrders.DEFAULT.size() && i < names.size(); i++) {
            TypeInfo staticType = symbols.lookupTypeInfoIdentifiers(referencingType, names.subList(0, i));

            if (staticType.isResolved()) {
                List<Variable> variables = lookup(IdentifierContext.STATIC, staticType, names.subList(i, names.size()));
                if (!variables.isEmpty()) {
                    // A label type only yields a result when a single name follows it in a method reference.
                    if (!TypeInfoEquivalence.isEquivalent(staticType, labelType)) {
                        return new StaticResult(i, variables);
                    } else if (i + 1 == names.size() && callerReferenceType == ReferenceType.METHOD) {
                        return new StaticResult(i, variables);
                    }
                }
            }
        }

        // Position -1 with no variables means no prefix resolved to a type with matching statics.
        return new StaticResult(-1, Collections.emptyList());
    }

    public static class StaticResult {
        /**
         * Number of leading names consumed as the type; the variables bind the names after it.
         */
        public final int position;
        public final List<Variable> variables;

        public StaticResult(int position, List<Variable> variables) {
            this.position = position;
            this.variables = variables;
        }
    }
}
