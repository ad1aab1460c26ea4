package apex.jorje.semantic.ast.member;

import apex.jorje.semantic.symbol.member.method.MethodInfo;

/**
 * The accessor methods of a property.
 */
public interface PropertyDescriptor {
    MethodInfo getGetter();

    MethodInfo getSetter();
}
