package apex.jorje.data.ast;

import apex.jorje.data.Loc;

/**
 * A name as written in the source, with its case kept.
 */
public final class Identifier {
    public final Loc loc;
    public final String value;

    private Identifier(Loc loc, String value) {
        this.loc = loc;
        this.value = value;
    }

    public static Identifier _Identifier(Loc loc, String value) {
        return new Identifier(loc, value);
    }

    @Override
    public String toString() {
        return value;
    }
}
