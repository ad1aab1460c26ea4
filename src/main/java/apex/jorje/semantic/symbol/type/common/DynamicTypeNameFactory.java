package apex.jorje.semantic.symbol.type.common;

import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.symbol.type.naming.TypeNameUtil;

/**
 * Byte code names for types made on demand.
 */
public final class DynamicTypeNameFactory {
    private DynamicTypeNameFactory() {
    }

    /**
     * The byte code twin of a component's Apex name: Component/ns/name, or Component/name
     * without a namespace.
     */
    public static String createVfComponent(Namespace namespace, String componentName) {
        // Joined with "/" as byte code names are, not with "." as Apex names are.
        return TypeNameUtil.createName("/", Namespaces.VF_COMPONENT.toString(), namespace.toString(), componentName);
    }
}
