package apex.jorje.data.ast;

import java.util.Optional;

/**
 * An interface declaration's header: its name and the interface it extends.
 */
public final class InterfaceDecl {
    public final Identifier name;
    /**
     * Holds at most one extended interface; absent when none is written.
     */
    public final Optional<TypeRef> superInterface;

    private InterfaceDecl(Identifier name, Optional<TypeRef> superInterface) {
        this.name = name;
        this.superInterface = superInterface;
    }

    public static InterfaceDecl _InterfaceDecl(Identifier name, Optional<TypeRef> superInterface) {
        return new InterfaceDecl(name, superInterface);
    }
}
