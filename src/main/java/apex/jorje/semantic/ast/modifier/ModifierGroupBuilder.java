/*
 * A mutable builder behind ModifierGroup. Callers start from ModifierGroup.builder() or copy(),
 * chain adds and removes, and call build(). build() hands the set to a ModifierGroup that copies
 * it, so later changes to the builder do not reach groups already built.
 */
package apex.jorje.semantic.ast.modifier;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Modifier;
import apex.jorje.semantic.exception.UnexpectedCodePathException;
import apex.jorje.semantic.symbol.type.ModifierTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Collects modifiers in place: every method changes this builder and also returns it. Each
 * modifier is held once, in the order it was first added.
 */
public class ModifierGroupBuilder {
    /**
     * A LinkedHashSet drops duplicates, and re-adding a modifier keeps its first position; only
     * removing and then adding it moves it to the end.
     */
    private final Set<ModifierTypeInfo> modifiers = new LinkedHashSet<>();
    /**
     * Groups built without setLoc carry a synthetic location.
     */
    private Loc loc = Loc._SyntheticLoc();

    ModifierGroupBuilder() {
    }

    public ModifierGroupBuilder setLoc(Loc loc) {
        this.loc = loc;
        return this;
    }

    public ModifierGroupBuilder addModifiers(ModifierTypeInfo... types) {
        modifiers.addAll(Arrays.asList(types));
        return this;
    }

    public ModifierGroupBuilder removeModifiers(ModifierTypeInfo... types) {
        // Removing a modifier that is absent does nothing.
        modifiers.removeAll(Arrays.asList(types));
        return this;
    }

    /**
     * Adds each of the given modifiers that the group has.
     */
    public ModifierGroupBuilder addIntersectionOfModifiers(ModifierGroup group, ModifierTypeInfo... types) {
        // Adds in the order of the types argument, not the group's order, and skips any the group
        // lacks.
        for (ModifierTypeInfo type : types) {
            if (group.has(type)) {
                modifiers.add(type);
            }
        }
        return this;
    }

    public ModifierGroupBuilder addAstModifiers(List<Modifier> astModifiers) {
        for (Modifier modifier : astModifiers) {
            // Each AST keyword maps to its modifier constant. A kind outside the nine handled
            // below throws UnexpectedCodePathException and leaves the builder partly filled.
            modifiers.add(toModifierType(modifier.kind));
        }
        return this;
    }

    public ModifierGroup build() {
        return new ModifierGroup(modifiers, loc);
    }

    private static ModifierTypeInfo toModifierType(Modifier.Kind kind) {
        switch (kind) {
            case GLOBAL:
                return ModifierTypeInfos.GLOBAL;
            case PUBLIC:
                return ModifierTypeInfos.PUBLIC;
            case PROTECTED:
                return ModifierTypeInfos.PROTECTED;
            case PRIVATE:
                return ModifierTypeInfos.PRIVATE;
            case STATIC:
                return ModifierTypeInfos.STATIC;
            case FINAL:
                return ModifierTypeInfos.FINAL;
            case TRANSIENT:
                return ModifierTypeInfos.TRANSIENT;
            case ABSTRACT:
                return ModifierTypeInfos.ABSTRACT;
            case VIRTUAL:
                return ModifierTypeInfos.VIRTUAL;
            default:
                throw new UnexpectedCodePathException("unknown modifier: " + kind);
        }
    }
}
