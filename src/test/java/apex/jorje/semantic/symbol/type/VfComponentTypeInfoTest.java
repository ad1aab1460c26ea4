package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.Fixtures;
import apex.jorje.semantic.ast.expression.IdentifierContext;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.SignatureFactory;
import apex.jorje.semantic.symbol.member.variable.Variable;
import com.google.common.collect.ImmutableSet;
import apex.jorje.services.Version;
import org.junit.Test;

import static apex.jorje.semantic.Fixtures.*;
import static org.junit.Assert.*;

public class VfComponentTypeInfoTest {
    @Test
    public void componentHasConstructorExpressionsAndFacets() {
        Fixtures f = new Fixtures();
        TypeInfo box = f.provider.registerVfComponent(Namespaces.parse("ns"), "box", ImmutableSet.of("header"));
        TypeInfo c = f.add(source(Namespaces.EMPTY, Version.CURRENT, false), null, classUnit("C", null), ModifierGroups.GLOBAL);
        // The Apex name is dotted; the bytecode name uses the same parts joined by slashes.
        assertEquals("Component.ns.box", box.getApexName());
        assertEquals("Component/ns/box", box.getByteCodeName());
        // Components get a single global no-argument constructor.
        MethodInfo ctor = f.symbols.lookupMethodInfo(c, IdentifierContext.NONE, box, SignatureFactory.create("<init>", TypeInfos.VOID)).get();
        assertTrue(ctor.isConstructor() && ctor.getModifiers().has(ModifierTypeInfos.GLOBAL));
        assertEquals(1, box.methods().constructors().size());
        // "expressions" accepts any member name and types it as String.
        Variable any = f.symbols.lookupVariableInfo(c, IdentifierContext.OBJECT, field(f, c, box, "expressions"), id("anyThing"));
        assertSame(TypeInfos.STRING, any.getType());
        TypeInfo facets = field(f, c, box, "facets");
        // Only facets named at registration exist, each typed as an ApexPages component.
        assertSame(InternalTypeInfos.APEX_PAGES_COMPONENT, facets.fields().get(f.symbols, c, "header", false).getType());
        assertNull(facets.fields().get(f.symbols, c, "footer", false));
    }

    @Test
    public void facetBindsInAnySpelling() {
        Fixtures f = new Fixtures();
        TypeInfo box = f.provider.registerVfComponent(Namespaces.parse("ns"), "box", ImmutableSet.of("header", "footer"));
        TypeInfo c = f.add(source(Namespaces.EMPTY, Version.CURRENT, false), null, classUnit("C", null), ModifierGroups.GLOBAL);
        // Facet lookup ignores case: "FOOTER" finds the facet registered as "footer".
        assertNotNull(field(f, c, box, "facets").fields().get(f.symbols, c, "FOOTER", false));
    }

    /**
     * Returns the type of a field read on a value of `type`, referenced from class c.
     */
    static TypeInfo field(Fixtures f, TypeInfo c, TypeInfo type, String name) {
        return f.symbols.lookupVariableInfo(c, IdentifierContext.OBJECT, type, id(name)).getType();
    }
}
