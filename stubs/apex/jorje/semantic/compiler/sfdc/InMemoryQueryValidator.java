package apex.jorje.semantic.compiler.sfdc;

/**
 * Stand-in for the host's query validation (QueryValidator), which is not part of this library;
 * nothing in this code base calls one, so it has no members.
 */
public class InMemoryQueryValidator implements QueryValidator {
}
