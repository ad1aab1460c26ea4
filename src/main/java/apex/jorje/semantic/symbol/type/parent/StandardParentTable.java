package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.semantic.symbol.type.TypeInfo;

import com.google.common.collect.ImmutableSet;

import java.util.Collections;
import java.util.Set;

/**
 * Vanilla implementation of a parent table. Stores the reference of a
 * super type and explicit interfaces.
 * <p>
 * Interfaces are stored not only as the immediate interfaces <em>known</em> to the
 * declaration, but also as the complete transitive closure of all interfaces.
 */
public class StandardParentTable implements ParentTable {
    private TypeInfo superType;
    private Set<TypeInfo> immediateInterfaces;
    private Set<TypeInfo> allInterfaces;
    private boolean resolved;
    private boolean checkSuperVisibility;

    /**
     * The tables start unresolved, with empty interface sets, so allInterfaces is never null even
     * before resolve has run.
     */
    public StandardParentTable() {
        this.resolved = false;

        this.immediateInterfaces = Collections.emptySet();
        this.allInterfaces = Collections.emptySet();
    }

    /**
     * The result is resolved at once, with a null super type, which ends the super chain for types
     * that have no parent.
     */
    public static ParentTable emptyTable() {
        StandardParentTable parentTable = new StandardParentTable();
        parentTable.superType = null;
        parentTable.resolved = true;
        return parentTable;
    }

    @Override
    public TypeInfo superType() {
        assert resolved : "can't get super type as parent table has not been resolved";
        return superType;
    }

    @Override
    public Set<TypeInfo> immediateInterfaces() {
        assert resolved : "can't get immediate interfaces as parent table has not been resolved";
        return immediateInterfaces;
    }

    @Override
    public Set<TypeInfo> allInterfaces() {
        assert resolved : "can't get all interfaces as parent table has not been resolved";
        return allInterfaces;
    }

    @Override
    /**
     * Resolves this parent table to some super type (explicit or implicit depending
     * on type--everything is stored as a super type<em>...even interfaces</em>) and any
     * number of explicitly implemented interfaces.
     */
    public void resolve(TypeInfo superType, Set<TypeInfo> immediateInterfaces, boolean checkSuperVisibility) {
        // A null super type is allowed, and in that case only the interfaces add to allInterfaces.
        assert superType == null || superType.parents().isResolved() : "superType hasn't been resolved";
        this.superType = superType;
        // The caller's set is kept as given rather than copied, so any later change to it shows
        // through immediateInterfaces.
        this.immediateInterfaces = immediateInterfaces;
        this.checkSuperVisibility = checkSuperVisibility;

        // Calculate the interfaces, this means we need all interfaces from the super type,
        // plus all interfaces from the immediate interfaces, plus all immediate interfaces
        ImmutableSet.Builder<TypeInfo> builder = ImmutableSet.builder();
        if (superType != null) {
            builder.addAll(superType.parents().allInterfaces());
        }
        for (TypeInfo interfaceType : immediateInterfaces) {
            assert interfaceType.parents().isResolved() : "interfaceType hasn't been resolved";
            Set<TypeInfo> inheritedInterfaces = interfaceType.parents().allInterfaces();
            builder.addAll(inheritedInterfaces);
        }
        builder.addAll(immediateInterfaces);
        this.allInterfaces = builder.build();

        // This is set last, so the getters' assertions fail throughout the computation.
        this.resolved = true;
    }

    @Override
    public boolean isResolved() {
        return resolved;
    }

    @Override
    public boolean checkSuperVisibility() {
        return checkSuperVisibility;
    }
}
