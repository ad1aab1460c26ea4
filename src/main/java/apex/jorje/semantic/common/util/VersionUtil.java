package apex.jorje.semantic.common.util;

import apex.jorje.semantic.ast.AstNode;
import apex.jorje.services.Version;

public final class VersionUtil {
    private VersionUtil() {
    }

    /**
     * The version of the code unit that defines the node.
     */
    public static Version get(AstNode node) {
        // This is the version of the defining type's code unit, which the node does not carry
        // itself.
        return node.getDefiningType().getCodeUnitDetails().getVersion();
    }
}
