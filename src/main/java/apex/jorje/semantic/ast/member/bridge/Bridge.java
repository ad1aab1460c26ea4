package apex.jorje.semantic.ast.member.bridge;

import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.symbol.member.method.MethodInfo;

/**
 * One kind of synthetic bridge method: whether a user method needs it, and how to make it.
 */
public interface Bridge {
    boolean required(MethodInfo methodInfo);

    Method create(BridgeMethodCreator definingNode, MethodInfo methodInfo);
}
