/*
 * Maps trigger context variable names to TriggerVariable objects typed for a trigger's target.
 * get() first matches the name against a fixed list, ignoring case, and keeps the list's own
 * spelling. It then looks in a table keyed by the target's lower-cased byte code name and that
 * spelling. On a miss it creates the variable with a type from getType() and stores it, so later
 * lookups for the same target and name return the same object.
 */
package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Table;

import java.util.List;

/**
 * Creates each trigger variable on first use and caches it per target type and name, both
 * ignoring case.
 */
public class TriggerVariableMap {
    /**
     * Canonical spellings: the first entry equal to the requested name, ignoring case, becomes the
     * variable's name, e.g. "NEWMAP" becomes "newMap".
     */
    private static final List<String> NAMES = ImmutableList.of(
        "new", "old", "newMap", "oldMap",
        "isInsert", "isUpdate", "isDelete", "isUndelete", "isBefore", "isAfter", "isExecuting",
        "size");

    /**
     * Rows are lower-cased target byte code names and columns are canonical names, so targets
     * "Account" and "account" share one cache row.
     */
    private final Table<String, String, TriggerVariable> variables = HashBasedTable.create();

    /**
     * Returns null for a name that is not a trigger variable.
     */
    public TriggerVariable get(TypeInfo referencingType, TypeInfo targetType, String name) {
        // A name matching no entry yields null here, and the method returns before targetType is
        // read.
        String canonicalName = NAMES.stream().filter(name::equalsIgnoreCase).findFirst().orElse(null);
        if (canonicalName == null) {
            return null;
        }

        String target = targetType.getByteCodeName().toLowerCase();
        TriggerVariable variable = variables.get(target, canonicalName);
        if (variable == null) {
            variable = new TriggerVariable(canonicalName, getType(canonicalName, targetType));
            variables.put(target, canonicalName, variable);
        }
        return variable;
    }

    /**
     * Called only with a canonical name from NAMES, so the exact-case switch always finds a case.
     */
    private static TypeInfo getType(String name, TypeInfo targetType) {
        switch (name) {
            case "new":
            case "old":
                return GenericTypeInfoFactory.create(TypeInfos.LIST, targetType);
            case "newMap":
            case "oldMap":
                return GenericTypeInfoFactory.create(TypeInfos.MAP, TypeInfos.ID, targetType);
            case "size":
                return TypeInfos.INTEGER;
            // Covers the seven is* flags: isInsert, isUpdate, isDelete, isUndelete, isBefore,
            // isAfter and isExecuting.
            default:
                return TypeInfos.BOOLEAN;
        }
    }
}
