/*
 * Holds a static flag that must be set, read and cleared in that order; setting twice without a
 * clear, or reading before a set, fails an assertion.
 */
package apex.jorje.semantic.symbol.resolver;

public class StaticContext {

    private Boolean isStatic;

    public void set(boolean isStatic) {
        assert this.isStatic == null: "previous static context was never cleared";
        this.isStatic = isStatic;
    }

    public void clear() {
        this.isStatic = null;
    }

    public boolean get() {
        assert this.isStatic != null: "previous static context was never set";
        return isStatic;
    }

    public boolean exists() {
        return isStatic != null;
    }
}
