package apex.jorje.semantic.bcl;

import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.common.initializer.Initializer;
import apex.jorje.semantic.common.initializer.Initializers;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodTable;
import apex.jorje.semantic.symbol.member.method.MethodTableFactory;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

/**
 * The methods of System.ListIterator: Boolean hasNext() and T next(). The table is built on first
 * use from the type it belongs to, so nothing here reads the type constants during class
 * initialization.
 */
public final class ListIteratorMethods {
    /**
     * Memoized: the first type passed to get fixes the table, its parent (that type's super type)
     * and both methods' defining type. Later types get the same table.
     */
    public static final Initializer<MethodTable, TypeInfo> METHODS = Initializers.memoize(
        type -> MethodTableFactory.create(type.parents().superType(),
            StandardMethodInfo.builder()
                .setDefiningType(type)
                .setName("hasNext")
                .setReturnType(TypeInfos.BOOLEAN)
                .setModifiers(ModifierGroups.GLOBAL)
                .setGenerated(Generated.BUILT_IN)
                .build(),
            StandardMethodInfo.builder()
                .setDefiningType(type)
                .setName("next")
                .setReturnType(ArgumentTypeInfos.T)
                .setModifiers(ModifierGroups.GLOBAL)
                .setGenerated(Generated.BUILT_IN)
                .build())
    );

    private ListIteratorMethods() {
    }
}
