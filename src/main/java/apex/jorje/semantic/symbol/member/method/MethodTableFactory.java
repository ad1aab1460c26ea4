/*
 * Builds method tables. Each create variant adds the given methods without allowing duplicates,
 * throws through throwIfError at the first error result, and returns the table after resolve.
 * createForType picks MapMethodTable for map types and StandardMethodTable otherwise, and leaves
 * the table unresolved.
 */
package apex.jorje.semantic.symbol.member.method;

import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.common.CollectionTypeInfoUtil;

import java.util.Arrays;

public class MethodTableFactory {
    private MethodTableFactory() {
    }

    public static MethodTable create(MethodInfo... methods) {
        return create(new StandardMethodTable(), Arrays.asList(methods));
    }

    /**
     * Creates a {@link MethodTable} from the instance methods of a super {@link TypeInfo}
     * and a list of {@link MethodInfo}.
     */
    public static MethodTable create(TypeInfo superType, MethodInfo... methods) {
        MethodTable table = new StandardMethodTable();
        // A null superType adds no inherited methods. Otherwise the super type's instance methods
        // go in first, so a given method that conflicts with one of them makes throwIfError throw.
        if (superType != null) {
            for (MethodInfo method: superType.methods().instance()) {
                table.addNoDuplicatesAllowed(method).throwIfError();
            }
        }
        return create(table, Arrays.asList(methods));
    }

    public static MethodTable create(MethodTable table, Iterable<MethodInfo> methods) {
        for (MethodInfo method: methods) {
            table.addNoDuplicatesAllowed(method).throwIfError();
        }
        return table.resolve();
    }

    public static MethodTable createForType(TypeInfo type) {
        return CollectionTypeInfoUtil.isMap(type)
            ? new MapMethodTable(type)
            : new StandardMethodTable();
    }
}
