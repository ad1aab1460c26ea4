/*
 * A Variable that also carries its modifiers and the type that declares it.
 */
package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.symbol.type.TypeInfo;

public interface FieldInfo extends Variable {
    ModifierGroup getModifiers();
    TypeInfo getDefiningType();
}
