package apex.jorje.data.ast;

import apex.jorje.data.Loc;

/**
 * A statement body as written in the source. The data model keeps only where it was written.
 */
public final class Stmnt {
    /**
     * The location is the only data a statement holds.
     */
    public final Loc loc;

    private Stmnt(Loc loc) {
        this.loc = loc;
    }

    public static Stmnt _Stmnt(Loc loc) {
        return new Stmnt(loc);
    }
}
