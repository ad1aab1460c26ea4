package apex.jorje.semantic.symbol.type.naming;

/**
 * Anything that has an Apex name and a byte code name.
 */
public interface TypeNameProvider {
    /**
     * The name as written in Apex source.
     */
    String getApexName();

    /**
     * The name used for the type in emitted class files.
     */
    String getByteCodeName();
}
