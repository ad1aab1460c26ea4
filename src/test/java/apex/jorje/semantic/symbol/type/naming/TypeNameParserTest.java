package apex.jorje.semantic.symbol.type.naming;

import static org.junit.Assert.*;

import apex.jorje.semantic.symbol.type.naming.TypeNameParser.TypeName;
import org.junit.Test;

public class TypeNameParserTest {
    private static void info(TypeName t, String ns, String enclosing, String cls, String top) {
        assertEquals(ns, t.info.namespace);
        assertEquals(enclosing, t.info.enclosingName);
        assertEquals(cls, t.info.className);
        assertEquals(top, t.info.getTopLevelName());
    }

    @Test
    public void parsesApexAndByteCodeNames() {
        TypeName map = TypeNameParser.parseApexName("Map<String,List<Integer>>");
        // Bytecode form encodes "<" as $$l, "," as $$c and ">" as $$r.
        TypeName code = TypeNameParser.parseByteCodeName("Map$$lString$$cList$$lInteger$$r$$r");
        for (TypeName m : new TypeName[] {map, code}) {
            assertEquals("Map", m.name);
            // A missing namespace is "" while a missing enclosing type is null. A top-level type's
            // top-level name is itself.
            info(m, "", null, "Map", "Map");
            assertEquals(2, m.arguments.size());
            assertEquals("String", m.arguments.get(0).name);
            TypeName list = m.arguments.get(1);
            assertEquals("List", list.name);
            info(list.arguments.get(0), "", null, "Integer", "Integer");
            // toString gives the bytecode form even for a name parsed from Apex syntax.
            assertEquals("Map$$lString$$cList$$lInteger$$r$$r", m.toString());
        }
        TypeName inner = TypeNameParser.parseApexName("ns.Outer.Inner");
        assertEquals("ns.Outer.Inner", inner.name);
        // For an inner type, the top-level name is the enclosing type.
        info(inner, "ns", "Outer", "Inner", "Outer");
        assertTrue(inner.arguments.isEmpty());
        inner = TypeNameParser.parseByteCodeName("ns/Outer$Inner");
        assertEquals("ns/Outer$Inner", inner.toString());
        info(inner, "ns", "Outer", "Inner", "Outer");
    }

    @Test
    public void strayCloserOrSeparatorAtTopLevelThrows() {
        try {
            // A closer with no opener throws, as does a separator outside any argument list.
            TypeNameParser.parseApexName("String>");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            TypeNameParser.parseByteCodeName("a$$cb");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
