/*
 * Encodes declared AST modifier keywords as an int bit mask, one bit per ModifierType at its
 * ordinal. fromModifiers sets the bits of the nine keyword types; the accessor and
 * StaticIdentifier bits are set only through set().
 */
package apex.jorje.semantic.ast.modifier;

import apex.jorje.data.ast.Modifier;
import apex.jorje.semantic.exception.UnexpectedCodePathException;

import java.util.List;

/**
 * The legacy bit mask of a property's modifiers: one bit per ModifierType, 1 << ordinal.
 */
public class OldModifiers {
    private int modifiers;

    public static OldModifiers fromModifiers(List<Modifier> astModifiers) {
        OldModifiers oldModifiers = new OldModifiers();
        for (Modifier modifier : astModifiers) {
            oldModifiers.set(toModifierType(modifier.kind));
        }
        return oldModifiers;
    }

    public void set(ModifierType type) {
        // OR makes setting the same type twice harmless. Public (ordinal 1) gives 2, Static
        // (ordinal 4) gives 16, and both together give 18.
        modifiers |= 1 << type.ordinal();
    }

    public int getModifiers() {
        return modifiers;
    }

    private static ModifierType toModifierType(Modifier.Kind kind) {
        switch (kind) {
            case GLOBAL:
                return ModifierType.Global;
            case PUBLIC:
                return ModifierType.Public;
            case PROTECTED:
                return ModifierType.Protected;
            case PRIVATE:
                return ModifierType.Private;
            case STATIC:
                return ModifierType.Static;
            case FINAL:
                return ModifierType.Final;
            case TRANSIENT:
                return ModifierType.Transient;
            case ABSTRACT:
                return ModifierType.Abstract;
            case VIRTUAL:
                return ModifierType.Virtual;
            default:
                // Handles the same nine kinds as ModifierGroupBuilder; any other kind throws.
                throw new UnexpectedCodePathException("unknown modifier: " + kind);
        }
    }

    /**
     * The declared keywords first, then the accessor visibilities, then StaticIdentifier.
     */
    public enum ModifierType {
        /**
         * Ordinals are the bit positions, so inserting or reordering constants changes the mask of
         * every later one. The twenty constants use bits 0 to 19.
         */
        Global,
        Public,
        Protected,
        Private,
        Static,
        Final,
        Transient,
        Abstract,
        Virtual,
        LegacyDefaultVisibilityGetter,
        GlobalGetter,
        PublicGetter,
        ProtectedGetter,
        PrivateGetter,
        LegacyDefaultVisibilitySetter,
        GlobalSetter,
        PublicSetter,
        ProtectedSetter,
        PrivateSetter,
        StaticIdentifier
    }
}
