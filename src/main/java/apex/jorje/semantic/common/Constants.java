package apex.jorje.semantic.common;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Identifier;

/**
 * SCHEMA carries a synthetic loc, so it points at no source position.
 */
public final class Constants {
    /**
     * The "Schema" namespace part of names such as Schema.Account.
     */
    public static final Identifier SCHEMA = Identifier._Identifier(Loc._SyntheticLoc(), "Schema");

    private Constants() {
    }
}
