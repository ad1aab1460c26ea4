package apex.jorje.services;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.data.ast.TypeRef;

/**
 * Source positions of AST elements that carry no position of their own.
 */
public final class Location {
    private Location() {
    }

    /**
     * The position of the first name of a class reference; an array reports its held type's.
     */
    public static Loc from(TypeRef ref) {
        return ref.match(new TypeRef.MatchBlock<Loc>() {
            @Override
            public Loc _case(TypeRef.ClassTypeRef x) {
                // An empty name list has no position to report, so a synthetic one is used.
                return x.className.isEmpty() ? Loc._SyntheticLoc() : x.className.get(0).loc;
            }

            @Override
            public Loc _case(TypeRef.ArrayTypeRef x) {
                // Recurses through nested arrays, so Integer[][] reports the position of Integer.
                return from(x.heldType);
            }
        });
    }

    /**
     * The position of the unit's declared name; anonymous and invalid units have none.
     */
    public static Loc from(CompilationUnit unit) {
        return unit.match(new CompilationUnit.MatchBlock<Loc>() {
            @Override
            public Loc _case(CompilationUnit.TriggerDeclUnit x) {
                // A trigger reports the position of its own name.
                return x.name.loc;
            }

            @Override
            public Loc _case(CompilationUnit.AnonymousBlockUnit x) {
                // An anonymous block declares no name, so it gets a synthetic position.
                return Loc._SyntheticLoc();
            }

            @Override
            public Loc _case(CompilationUnit.EnumDeclUnit x) {
                // Enum, class and interface units report the name on their declaration body.
                return x.body.name.loc;
            }

            @Override
            public Loc _case(CompilationUnit.ClassDeclUnit x) {
                return x.body.name.loc;
            }

            @Override
            public Loc _case(CompilationUnit.InterfaceDeclUnit x) {
                return x.body.name.loc;
            }

            @Override
            public Loc _case(CompilationUnit.InvalidDeclUnit x) {
                return Loc._SyntheticLoc();
            }
        });
    }
}
