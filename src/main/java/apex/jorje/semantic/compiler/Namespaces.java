package apex.jorje.semantic.compiler;

public final class Namespaces {
    /**
     * Empty global, so isEmptyOrNull is true for it.
     */
    public static final Namespace EMPTY = parse("");
    public static final Namespace SYSTEM = parse("System");
    public static final Namespace SCHEMA = parse("Schema");
    /**
     * The first part of component type names, as in Component.apex.pageBlock.
     */
    public static final Namespace VF_COMPONENT = parse("Component");
    /**
     * Stands for the referencing type's own namespace in a component type name.
     */
    public static final Namespace VF = parse("vf");
    public static final Namespace FLOW = parse("Flow");
    public static final Namespace APEX_PAGES = parse("ApexPages");

    private Namespaces() {
    }

    /**
     * Keeps the case of the name; equality ignores it.
     */
    public static Namespace parse(String name) {
        // The module is null, which equals and hashCode treat as empty.
        return new Namespace(name, null);
    }

    public static Namespace parse(String global, String module) {
        return new Namespace(global, module);
    }
}
