/*
 * Immutable record of a local's name, declaration loc and type, all fixed at construction. Name
 * and loc are both taken from the one Identifier, so the position is where the name appears.
 */
package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * A local variable or parameter, declared at the loc of its name.
 */
public class LocalInfo implements Variable {
    private final String name;
    private final Loc loc;
    private final TypeInfo type;

    public LocalInfo(Identifier name, TypeInfo type) {
        this.name = name.value;
        this.loc = name.loc;
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    public Loc getLoc() {
        return loc;
    }

    @Override
    public TypeInfo getType() {
        return type;
    }
}
