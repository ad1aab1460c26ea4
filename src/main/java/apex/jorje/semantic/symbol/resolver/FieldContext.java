package apex.jorje.semantic.symbol.resolver;

/**
 * The compiler context's field state. Nothing reads or writes it, so it holds nothing.
 */
public class FieldContext {
}
