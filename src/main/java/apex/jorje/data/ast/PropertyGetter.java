package apex.jorje.data.ast;

import apex.jorje.data.Loc;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Optional;

/**
 * A declared property getter: its own modifiers, and its body when one is written
 * (absent for "get;").
 */
public final class PropertyGetter {
    public final Loc loc;
    public final List<Modifier> modifiers;
    /**
     * Only the presence of a body is recorded; the emitted getter always loads the backing field.
     */
    public final Optional<Stmnt> stmnt;

    private PropertyGetter(Loc loc, List<Modifier> modifiers, Optional<Stmnt> stmnt) {
        this.loc = loc;
        // Immutable copy; Guava rejects null elements.
        this.modifiers = ImmutableList.copyOf(modifiers);
        this.stmnt = stmnt;
    }

    public static PropertyGetter _PropertyGetter(Loc loc, List<Modifier> modifiers, Optional<Stmnt> stmnt) {
        return new PropertyGetter(loc, modifiers, stmnt);
    }
}
