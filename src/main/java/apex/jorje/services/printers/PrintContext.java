package apex.jorje.services.printers;

/**
 * Settings for printing AST elements. No printer reads any.
 */
public class PrintContext {
}
