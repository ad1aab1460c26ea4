package apex.jorje.semantic.ast.modifier;

import apex.jorje.semantic.symbol.type.ModifierTypeInfos;

/**
 * Shared groups for built-in members and types. They depend on the modifier constants only, so
 * type constants can read them while being initialized.
 */
public final class ModifierGroups {
    /**
     * Groups are immutable, so one instance serves every user.
     */
    public static final ModifierGroup GLOBAL = ModifierGroup.builder()
        .addModifiers(ModifierTypeInfos.GLOBAL)
        .build();
    public static final ModifierGroup PRIVATE = ModifierGroup.builder()
        .addModifiers(ModifierTypeInfos.PRIVATE)
        .build();
    /**
     * GLOBAL comes before HIDDEN in this group's order.
     */
    public static final ModifierGroup GLOBAL_HIDDEN = ModifierGroup.builder()
        .addModifiers(ModifierTypeInfos.GLOBAL, ModifierTypeInfos.HIDDEN)
        .build();

    private ModifierGroups() {
    }
}
