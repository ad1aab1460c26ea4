/*
 * Gives the simple name SourceCodeUnitDetails stores for each compilation unit kind: a trigger's
 * own name, the body name of an enum, class or interface, TypeNameFactory's anonymous-block
 * constant, or the literal "invalid" for an InvalidDeclUnit.
 */
package apex.jorje.semantic.symbol.type.details;

import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.semantic.symbol.type.naming.TypeNameFactory;

class NameMatcher implements CompilationUnit.MatchBlock<String> {
    public String _case(CompilationUnit.TriggerDeclUnit x) {
        return x.name.value;
    }

    public String _case(CompilationUnit.AnonymousBlockUnit x) {
        return TypeNameFactory.ANONYMOUS_BLOCK_NAME;
    }

    public String _case(CompilationUnit.EnumDeclUnit x) {
        return x.body.name.value;
    }

    public String _case(CompilationUnit.ClassDeclUnit x) {
        return x.body.name.value;
    }

    public String _case(CompilationUnit.InterfaceDeclUnit x) {
        return x.body.name.value;
    }

    public String _case(CompilationUnit.InvalidDeclUnit x) {
        return "invalid";
    }
}
