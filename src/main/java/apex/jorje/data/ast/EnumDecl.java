package apex.jorje.data.ast;

/**
 * An enum declaration's header: its name.
 */
public final class EnumDecl {
    public final Identifier name;

    /**
     * Only the name is kept.
     */
    private EnumDecl(Identifier name) {
        this.name = name;
    }

    public static EnumDecl _EnumDecl(Identifier name) {
        return new EnumDecl(name);
    }
}
