package apex.jorje.semantic.symbol.type;

/**
 * The type parameters of the built-in generic types.
 */
public interface ArgumentTypeInfos {
    /**
     * Interface fields are implicitly public, static and final. Each parameter is created once,
     * when the interface initializes.
     */
    ArgumentTypeInfo T = ArgumentTypeInfo.create("T");
    ArgumentTypeInfo K = ArgumentTypeInfo.create("K");
    ArgumentTypeInfo V = ArgumentTypeInfo.create("V");
}
