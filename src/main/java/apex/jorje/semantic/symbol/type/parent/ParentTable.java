package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.semantic.common.initializer.Initializer;
import apex.jorje.semantic.common.initializer.Initializers;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.Set;

/**
 * Represents the super type and interfaces for an Apex declaration.
 */
public interface ParentTable {
    /**
     * Shared initializer that always yields the same already-resolved table, with a null super
     * type and no interfaces.
     */
    Initializer<ParentTable, TypeInfo> EMPTY = Initializers.ofInstance(StandardParentTable.emptyTable());

    /** @return this type's parent type */
    TypeInfo superType();

    /** @return all interfaces explicitly implemented by this type */
    Set<TypeInfo> immediateInterfaces();

    /** @return all interfaces inherited and explicitly implemented by this type. */
    Set<TypeInfo> allInterfaces();

    /**
     * Resolves this parent table to some super type (explicit or implicit depending
     * on type--everything is stored as a super type<em>...even interfaces</em>) and any
     * number of explicitly implemented interfaces.
     */
    void resolve(TypeInfo superType, Set<TypeInfo> immediateInterfaces, boolean checkSuperVisibility);

    /**
     * False until resolve has run; the getters must not be called before that.
     */
    boolean isResolved();

    /**
     * False when the super type was substituted implicitly rather than written by the declaration,
     * so its visibility need not be checked.
     */
    boolean checkSuperVisibility();
}
