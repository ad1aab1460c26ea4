/*
 * Hands out printers, here one that joins identifier values with dots and ignores the context.
 */
package apex.jorje.services.printers;

import apex.jorje.data.ast.Identifier;

import java.util.List;
import java.util.stream.Collectors;

public class PrinterFactory {
    /**
     * Built once per factory and reused on every call; an empty list prints as the empty string.
     */
    private final Printer<List<Identifier>> dottedIdentifier = (names, ctx) ->
        names.stream().map(name -> name.value).collect(Collectors.joining("."));

    /**
     * Joins the names with ".", as in Schema.Account.
     */
    public Printer<List<Identifier>> dottedIdentifier() {
        return dottedIdentifier;
    }
}
