/*
 * Routes each added method by its STATIC modifier into one of two StandardMethodTables, and merges
 * them when reading. get and remove try the non-static table first and use the static one only
 * when that returns null. As a result, remove takes a method out of at most one table. resolve
 * resolves both tables, yet isResolved is true once either one is. Constructor lookups read only
 * the non-static table.
 */
package apex.jorje.semantic.symbol.member.method;

import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.exception.UnexpectedCodePathException;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.services.Version;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.Collection;

/**
 * A {@link MethodTable} that keeps static and non-static methods in two
 * separate tables. Static and instance lookups fall back to the other
 * table when nothing is found in the preferred one.
 */
public class MultipleMethodTable implements MethodTable {
    /**
     * Holds every method without STATIC, constructors included, so constructor lookups never need
     * the static table.
     */
    private final MethodTable nonStaticTable = new StandardMethodTable(); // instance methods and constructors
    private final MethodTable staticTable = new StandardMethodTable(); // statics only

    @Override
    public Result<MethodInfo> getApproximate(Version applicableVersion,
                                             Signature signature,
                                             MethodLookupMode mode) {
        // The fallback runs only when the first Result has no result. The second table is then
        // searched in its own mode: INSTANCE for the non-static table and STATICS for the static
        // one.
        switch (mode) {
            case STATICS:
                Result<MethodInfo> staticResult = staticTable.getApproximate(applicableVersion, signature, MethodLookupMode.STATICS);
                return staticResult.hasResult()
                    ? staticResult
                    : nonStaticTable.getApproximate(applicableVersion, signature, MethodLookupMode.INSTANCE);

            case CONSTRUCTORS:
                return nonStaticTable.getApproximate(applicableVersion, signature, MethodLookupMode.CONSTRUCTORS);

            case INSTANCE:
                Result<MethodInfo> instanceResult = nonStaticTable.getApproximate(applicableVersion, signature, MethodLookupMode.INSTANCE);
                return instanceResult.hasResult()
                       ? instanceResult
                       : staticTable.getApproximate(applicableVersion, signature, MethodLookupMode.STATICS);
        }
        // Reached only for a MethodLookupMode that none of the cases above handle.
        throw new UnexpectedCodePathException("unexpected mode: " + mode);
    }

    @Override
    public MethodInfo get(Signature signature) {
        MethodInfo method = nonStaticTable.get(signature);
        return method == null ? staticTable.get(signature) : method;
    }

    @Override
    public MethodInfo remove(Signature signature) {
        MethodInfo nonStatic = nonStaticTable.remove(signature);
        return nonStatic == null ? staticTable.remove(signature) : nonStatic;
    }

    @Override
    public Result<Void> addNoDuplicatesAllowed(MethodInfo methodInfo) {
        if (methodInfo.getModifiers().has(ModifierTypeInfos.STATIC)) {
            // The choice is made once, when the method is added; a later change to its modifiers
            // does not move it between tables.
            return staticTable.addNoDuplicatesAllowed(methodInfo);
        }
        return nonStaticTable.addNoDuplicatesAllowed(methodInfo);
    }

    @Override
    public Result<Void> addDuplicatesAllowed(MethodInfo methodInfo) {
        if (methodInfo.getModifiers().has(ModifierTypeInfos.STATIC)) {
            return staticTable.addDuplicatesAllowed(methodInfo);
        }
        return nonStaticTable.addDuplicatesAllowed(methodInfo);
    }

    @Override
    public MethodTable resolve() {
        staticTable.resolve();
        nonStaticTable.resolve();
        return this;
    }

    @Override
    public boolean isResolved() {
        return staticTable.isResolved() || nonStaticTable.isResolved();
    }

    @Override
    public Collection<MethodInfo> all() {
        // Builds a new list on each call, with static methods first and then non-static methods
        // and constructors.
        return Lists.newArrayList(Iterables.concat(staticTable.all(), nonStaticTable.all()));
    }

    @Override
    public Collection<MethodInfo> constructors() {
        return nonStaticTable.constructors();
    }

    @Override
    public Collection<MethodInfo> statics() {
        return staticTable.statics();
    }

    @Override
    public Collection<MethodInfo> instance() {
        // Comes from the non-static table only, so static methods never appear here.
        return nonStaticTable.instance();
    }
}
