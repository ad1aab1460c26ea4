package apex.jorje.semantic.compiler;

/**
 * The compiler as seen from the symbol resolver.
 */
public interface CompilerService {
}
