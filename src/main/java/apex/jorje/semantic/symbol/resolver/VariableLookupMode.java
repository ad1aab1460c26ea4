package apex.jorje.semantic.symbol.resolver;

/**
 * How VariableResolver looks a name up: whether locals are searched and whether static fields
 * are preferred over instance fields.
 */
public enum VariableLookupMode {
    /**
     * Without locals; static fields are tried before instance fields.
     */
    STATICS_FIRST(false, true),
    INSTANCE_FIRST(false, false),
    /**
     * As STATICS_FIRST, but locals are also searched.
     */
    STATICS_FIRST_LOCALS(true, true),
    INSTANCE_FIRST_LOCALS(true, false);

    private final boolean localsAllowed;
    private final boolean staticsFirst;

    VariableLookupMode(boolean localsAllowed, boolean staticsFirst) {
        this.localsAllowed = localsAllowed;
        this.staticsFirst = staticsFirst;
    }

    public boolean areLocalsAllowed() {
        return localsAllowed;
    }

    public boolean areStaticsFirst() {
        return staticsFirst;
    }
}
