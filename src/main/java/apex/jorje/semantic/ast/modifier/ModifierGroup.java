package apex.jorje.semantic.ast.modifier;

import apex.jorje.data.Loc;
import apex.jorje.semantic.symbol.type.ModifierTypeInfo;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * An immutable set of modifiers, in the order they were added, with the location they were
 * declared at.
 */
public class ModifierGroup {
    private final Set<ModifierTypeInfo> modifiers;
    private final Loc loc;

    ModifierGroup(Set<ModifierTypeInfo> modifiers, Loc loc) {
        // Copied into an ImmutableSet, which keeps the builder's order; later builder changes
        // don't reach this group.
        this.modifiers = ImmutableSet.copyOf(modifiers);
        this.loc = loc;
    }

    public static ModifierGroupBuilder builder() {
        return new ModifierGroupBuilder();
    }

    /**
     * A new builder holding this group's modifiers and location; this group is left unchanged.
     */
    public ModifierGroupBuilder copy() {
        // Modifiers go back in their current order.
        return builder().setLoc(loc).addModifiers(modifiers.toArray(new ModifierTypeInfo[0]));
    }

    public boolean has(ModifierTypeInfo type) {
        return modifiers.contains(type);
    }

    /**
     * True when the group has none of the given modifiers.
     */
    public boolean none(ModifierTypeInfo... types) {
        // An empty argument list gives true.
        for (ModifierTypeInfo type : types) {
            if (has(type)) {
                return false;
            }
        }
        return true;
    }

    public Loc getLoc() {
        return loc;
    }
}
