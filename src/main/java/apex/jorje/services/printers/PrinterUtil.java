package apex.jorje.services.printers;

import apex.jorje.data.ast.TypeRef;

import java.util.stream.Collectors;

/**
 * Renders AST elements as written, for messages.
 */
public final class PrinterUtil {
    /**
     * One shared instance, so every static print call uses the same factory.
     */
    private static final PrinterUtil INSTANCE = new PrinterUtil();

    private final PrinterFactory factory = new PrinterFactory();

    private PrinterUtil() {
    }

    public static PrinterUtil get() {
        return INSTANCE;
    }

    public PrinterFactory getFactory() {
        return factory;
    }

    /**
     * A class reference prints as its dotted name plus "<a, b>" when type arguments were written;
     * an array as its held type plus "[]".
     */
    public static String print(TypeRef ref) {
        return ref.match(new TypeRef.MatchBlock<String>() {
            @Override
            public String _case(TypeRef.ClassTypeRef x) {
                String name = INSTANCE.factory.dottedIdentifier().print(x.className, new PrintContext());
                // Type arguments print only when written, and each one is printed recursively,
                // e.g. Map<String, List<Integer>>.
                return name + x.typeArguments
                    .map(arguments -> arguments.stream().map(PrinterUtil::print).collect(Collectors.joining(", ", "<", ">")))
                    .orElse("");
            }

            @Override
            public String _case(TypeRef.ArrayTypeRef x) {
                // Each array level adds one "[]", e.g. Integer[][].
                return print(x.heldType) + "[]";
            }
        });
    }
}
