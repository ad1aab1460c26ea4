package apex.jorje.semantic.bcl;

import apex.jorje.semantic.ast.member.ParameterUtil;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.common.initializer.Initializer;
import apex.jorje.semantic.common.initializer.Initializers;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodTable;
import apex.jorje.semantic.symbol.member.method.MethodTableFactory;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;

import com.google.common.collect.ImmutableList;

/**
 * The methods of the Map root: V put(K, V), which MapMethodTable rewrites for Double keys and
 * values. The table is built on first use from the type it belongs to, as ListIteratorMethods does.
 */
public final class MapMethods {
    /**
     * Memoized like ListIteratorMethods.METHODS: the first type passed fixes the table, its parent
     * and the defining type for all later calls.
     */
    public static final Initializer<MethodTable, TypeInfo> METHODS = Initializers.memoize(
        type -> MethodTableFactory.create(type.parents().superType(),
            StandardMethodInfo.builder()
                .setDefiningType(type)
                .setName("put")
                .setParameters(ParameterUtil.toHidden(type, ImmutableList.of(ArgumentTypeInfos.K, ArgumentTypeInfos.V)))
                .setReturnType(ArgumentTypeInfos.V)
                .setModifiers(ModifierGroups.GLOBAL)
                .setGenerated(Generated.BUILT_IN)
                .build())
    );

    private MapMethods() {
    }
}
