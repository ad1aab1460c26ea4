/*
 * Renders a value of type T to text under a print context.
 */
package apex.jorje.services.printers;

public interface Printer<T> {
    String print(T value, PrintContext ctx);
}
