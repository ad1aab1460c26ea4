package apex.jorje.semantic.symbol.type.naming;

import static apex.jorje.semantic.symbol.type.TypeInfos.*;
import static org.junit.Assert.*;

import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfos;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.common.GenericTypeInfoUtil;
import java.util.Arrays;
import org.junit.Test;

public class TypeNameUtilTest {
    @Test
    public void buildsNames() {
        assertEquals("Map<String, Integer>", TypeNameUtil.createApexName(MAP, Arrays.asList(STRING, INTEGER)));
        // Bytecode names use the JVM class names of the types.
        assertEquals("java/util/Map$$ljava/lang/String$$cjava/lang/Integer$$r",
                TypeNameUtil.createByteCodeName(MAP, Arrays.asList(STRING, INTEGER)));
        // If any argument is a type variable, only the base name is produced, with no arguments.
        assertEquals("Map", TypeNameUtil.createApexName(MAP, Arrays.asList(STRING, ArgumentTypeInfos.V)));
        assertEquals("java/util/Map", TypeNameUtil.createByteCodeName(MAP, Arrays.asList(ArgumentTypeInfos.K, INTEGER)));
        TypeInfo list = GenericTypeInfoFactory.create(LIST, STRING);
        // Erasure drops the type arguments.
        assertEquals("java/util/List", TypeNameUtil.erasedByteCodeName(list));
        assertArrayEquals(new String[] {"java/lang/String", "java/util/List"},
                TypeNameUtil.erasedByteCodeNames(Arrays.asList(list, STRING)));
        assertEquals("List", TypeNameUtil.nonGenericApexName(GenericTypeInfoUtil.asGenericType(list)));
        assertEquals("Lns/Foo;", TypeNameUtil.createTypeSignature("ns/Foo"));
        // The inner name is joined with "$" and the whole result lowercased.
        assertEquals("ns/outer$inner", TypeNameUtil.toInnerTypeLower("ns/Outer", "Inner"));
        // toNamespace keeps case; toNamespaceLower lowercases both namespace and name.
        assertEquals("Ns/Foo", TypeNameUtil.toNamespace(Namespaces.parse("Ns"), "Foo"));
        assertEquals("ns/foo", TypeNameUtil.toNamespaceLower(Namespaces.parse("Ns"), "Foo"));
        // An empty namespace yields the bare name.
        assertEquals("Foo", TypeNameUtil.toNamespace(Namespaces.EMPTY, "Foo"));
        assertEquals("Ns/Foo", TypeNameUtil.toNamespace("Ns", "Foo"));
        // The "Exception" suffix matches without case; the name must end with it.
        assertTrue(TypeNameUtil.isException("MyEXCEPTION"));
        assertFalse(TypeNameUtil.isException("Exceptional"));
        // The bare name without the "system." qualifier is not recognised.
        assertTrue(TypeNameUtil.isApexBaseException("system.ApexBaseException"));
        assertFalse(TypeNameUtil.isApexBaseException("ApexBaseException"));
    }

    @Test
    public void toNamespaceRejectsEmptyInput() {
        // An empty name is rejected even with the empty namespace, and so is an empty namespace
        // string.
        for (Runnable r : new Runnable[] {() -> TypeNameUtil.toNamespace(Namespaces.EMPTY, ""),
                () -> TypeNameUtil.toNamespace("", "Foo"), () -> TypeNameUtil.toNamespace("ns", "")}) {
            try {
                r.run();
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
