package apex.jorje.semantic.ast.member;

import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.statement.Statement;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;

public final class MethodFactory {
    private MethodFactory() {
    }

    /**
     * Wraps the builder unbuilt: the method's info is built, its declared parameters resolved, when the
     * method is resolved. The method is not added to any method table.
     */
    public static Method create(AstNode definingNode, StandardMethodInfo.Builder builder, Statement body) {
        // builder::build runs when Method.resolve is called, with its resolver, so changes made to
        // the builder before then are seen.
        return new Method(definingNode, builder::build, body);
    }
}
