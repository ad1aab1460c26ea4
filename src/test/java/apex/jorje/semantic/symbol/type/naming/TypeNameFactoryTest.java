package apex.jorje.semantic.symbol.type.naming;

import static apex.jorje.semantic.Fixtures.*;
import static org.junit.Assert.*;

import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.semantic.Fixtures;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.common.iterator.Pair;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.exception.UnexpectedCodePathException;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.services.Version;
import org.junit.Test;

public class TypeNameFactoryTest {
    final SourceFile ns = source(Namespaces.parse("ns"), Version.CURRENT, false);

    private static void names(Pair<String, String> p, String apex, String byteCode) {
        assertEquals(apex, p.left);
        assertEquals(byteCode, p.right);
    }

    @Test
    public void namesDeclaredTypes() {
        Fixtures f = new Fixtures();
        TypeInfo outer = f.add(ns, null, classUnit("Outer", null), ModifierGroups.GLOBAL);
        assertEquals("ns.Outer", outer.getApexName());
        assertEquals("ns/Outer", outer.getByteCodeName());
        // Inner types join with "." in the Apex name and "$" in the bytecode name.
        names(TypeNameFactory.create(ns, outer, classUnit("Inner", null)), "ns.Outer.Inner", "ns/Outer$Inner");
        names(TypeNameFactory.create(ns, null, CompilationUnit._TriggerDeclUnit(id("Tr"), id("Account"))),
                "ns.Tr", "__sfdc_trigger/ns/Tr");
        // Anonymous blocks ignore the namespace.
        names(TypeNameFactory.create(ns, null, CompilationUnit._AnonymousBlockUnit()), "anon", "anon");
        SourceFile flow = source(Namespaces.parse("Flow", "a.b"), Version.CURRENT, false);
        // A two-part namespace ("Flow" with "a.b") contributes every part to both names.
        names(TypeNameFactory.create(flow, null, classUnit("F", null)), "Flow.a.b.F", "Flow/a/b/F");
    }

    @Test(expected = UnexpectedCodePathException.class)
    public void invalidUnitThrows() {
        TypeNameFactory.create(ns, null, CompilationUnit._InvalidDeclUnit());
    }
}
