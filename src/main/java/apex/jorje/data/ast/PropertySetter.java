package apex.jorje.data.ast;

import apex.jorje.data.Loc;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Optional;

/**
 * A declared property setter: its own modifiers, and its body when one is written
 * (absent for "set;").
 */
public final class PropertySetter {
    public final Loc loc;
    public final List<Modifier> modifiers;
    /**
     * Only the presence of a body is recorded; the emitted setter always stores into the backing
     * field.
     */
    public final Optional<Stmnt> stmnt;

    private PropertySetter(Loc loc, List<Modifier> modifiers, Optional<Stmnt> stmnt) {
        this.loc = loc;
        // Immutable copy; Guava rejects null elements.
        this.modifiers = ImmutableList.copyOf(modifiers);
        this.stmnt = stmnt;
    }

    public static PropertySetter _PropertySetter(Loc loc, List<Modifier> modifiers, Optional<Stmnt> stmnt) {
        return new PropertySetter(loc, modifiers, stmnt);
    }
}
