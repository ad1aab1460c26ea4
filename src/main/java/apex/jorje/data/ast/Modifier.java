/*
 * A modifier keyword paired with the location where it was written.
 */
package apex.jorje.data.ast;

import apex.jorje.data.Loc;

/**
 * A keyword modifier as written in the source.
 */
public final class Modifier {
    public final Loc loc;
    public final Kind kind;

    private Modifier(Loc loc, Kind kind) {
        this.loc = loc;
        this.kind = kind;
    }

    public static Modifier _Modifier(Loc loc, Kind kind) {
        return new Modifier(loc, kind);
    }

    /**
     * The keywords a declaration can carry; a property's own modifiers and each accessor's
     * modifiers are lists of these.
     */
    public enum Kind {
        GLOBAL,
        PUBLIC,
        PROTECTED,
        PRIVATE,
        STATIC,
        FINAL,
        TRANSIENT,
        ABSTRACT,
        VIRTUAL
    }
}
