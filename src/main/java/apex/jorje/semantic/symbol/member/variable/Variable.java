package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.symbol.member.MemberVisitor;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * Anything a name can bind to as a value: a local, a field, a trigger variable.
 */
public interface Variable {
    String getName();
    TypeInfo getType();

    /**
     * Here this is typed Variable, so the visitor's Variable overload is chosen unless an
     * implementation overrides accept.
     */
    default <T> T accept(MemberVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
