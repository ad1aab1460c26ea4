package apex.jorje.semantic.symbol.resolver;

import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.parent.ParentTable;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * How far a type is from one it is assigned to, counted in steps up its super types and
 * interfaces.
 */
public class Distance {
    private static final Distance INSTANCE = new Distance();

    private Distance() {
    }

    public static Distance get() {
        return INSTANCE;
    }

    /**
     * @return 0 when the types are equivalent, else the fewest steps from {@code from} up to
     * {@code to}, or -1 when {@code from} is not assignable to {@code to}. Types whose parent
     * table is not resolved are not walked.
     */
    public int getDistance(TypeInfo referencingType, TypeInfo from, TypeInfo to) {
        // Breadth-first search, so the first level that matches gives the fewest steps. The
        // identity set stops cycles and repeated interfaces from being walked twice.
        Set<TypeInfo> visited = Sets.newIdentityHashSet();
        List<TypeInfo> level = new ArrayList<>();
        level.add(from);
        visited.add(from);
        for (int distance = 0; !level.isEmpty(); distance++) {
            List<TypeInfo> next = new ArrayList<>();
            for (TypeInfo type : level) {
                // The start type is tested at level 0, so equivalent types give 0. For C extends B
                // extends A, C to A gives 2.
                if (TypeInfoEquivalence.isEquivalent(type, to)) {
                    return distance;
                }
                ParentTable parents = type.parents();
                // The type is still compared, but its parents are skipped, so a search through it
                // may end in -1.
                if (!parents.isResolved()) {
                    continue;
                }
                // The super type and interfaces join the same next level, so the order they are
                // added in does not change the distance.
                if (parents.superType() != null && visited.add(parents.superType())) {
                    next.add(parents.superType());
                }
                for (TypeInfo interfaceType : parents.immediateInterfaces()) {
                    if (visited.add(interfaceType)) {
                        next.add(interfaceType);
                    }
                }
            }
            level = next;
        }
        return -1;
    }
}
