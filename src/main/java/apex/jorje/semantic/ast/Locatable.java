/*
 * Anything that reports its source position as a Loc.
 */
package apex.jorje.semantic.ast;

import apex.jorje.data.Loc;

public interface Locatable {
    Loc getLoc();
}
