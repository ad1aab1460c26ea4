package apex.jorje.semantic.compiler;

import com.google.common.base.Strings;

import java.util.Objects;

/**
 * A namespace: a global name plus an optional module. Equality ignores case.
 */
public final class Namespace {
    private final String global;
    private final String module;

    Namespace(String global, String module) {
        this.global = global;
        this.module = module;
    }

    /**
     * True for null and for a namespace with an empty global name.
     */
    public static boolean isEmptyOrNull(Namespace namespace) {
        // A non-null namespace needs a non-null global, or isEmpty throws.
        return namespace == null || namespace.global.isEmpty();
    }

    public String getGlobal() {
        return global;
    }

    /**
     * May be null or empty, and may contain dots.
     */
    public String getModule() {
        return module;
    }

    public boolean equalsGlobal(Namespace other) {
        return other != null && global.equalsIgnoreCase(other.global);
    }

    public String getNameLower() {
        // Lower-cases toString, so a Flow module is included, as in "flow/a/b".
        return toString().toLowerCase();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Namespace)) {
            return false;
        }
        Namespace other = (Namespace) o;
        // A null module equals an empty one. Case is ignored in both parts.
        return equalsGlobal(other) && Strings.nullToEmpty(module).equalsIgnoreCase(Strings.nullToEmpty(other.module));
    }

    @Override
    public int hashCode() {
        // Both parts are lower-cased and a null module maps to "", so namespaces that are equal
        // hash alike.
        return Objects.hash(global.toLowerCase(), Strings.nullToEmpty(module).toLowerCase());
    }

    /**
     * The global name. A Flow namespace with a module adds "/" and the module with its dots turned
     * into "/", the same prefix its types' byte-code names carry.
     */
    @Override
    public String toString() {
        // Global "Flow" with module "a.b" gives "Flow/a/b". Any other global drops the module.
        return global.equalsIgnoreCase(Namespaces.FLOW.global) && !Strings.isNullOrEmpty(module)
            ? global + "/" + module.replace(".", "/")
            : global;
    }
}
