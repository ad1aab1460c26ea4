package apex.jorje.semantic.compiler.sfdc;

/**
 * The host's validation of embedded queries.
 */
public interface QueryValidator {
}
