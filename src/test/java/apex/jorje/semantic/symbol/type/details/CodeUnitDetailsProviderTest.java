package apex.jorje.semantic.symbol.type.details;

import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.semantic.Fixtures;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.symbol.type.CodeUnitDetails;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnresolvedErrorCalculator;
import com.google.common.collect.ImmutableMap;
import org.junit.Test;

import static apex.jorje.semantic.Fixtures.*;
import static apex.jorje.semantic.ast.modifier.ModifierGroups.GLOBAL;
import static apex.jorje.semantic.compiler.Namespaces.parse;
import static apex.jorje.services.Version.*;
import static org.junit.Assert.*;

public class CodeUnitDetailsProviderTest {
    final Fixtures f = new Fixtures();
    final SourceFile src = SourceFile.builder().setNamespace(parse("ns")).setVersion(V156).setTrusted(true).setFileBased(true).build();

    @Test
    public void sourceDetails() {
        TypeInfo foo = f.add(src, null, classUnit("Foo", null), GLOBAL);
        CodeUnitDetails d = foo.getCodeUnitDetails();
        // Source details give the plain declared name, without the namespace.
        assertEquals("Foo", d.getName());
        // A non-trigger unit's trigger type resolves to SObject.
        assertSame(TypeInfos.SOBJECT, d.getTriggerType().resolve(f.symbols, foo));
        CodeUnitDetails anon = f.add(source(parse(""), V140, false), null, CompilationUnit._AnonymousBlockUnit(), GLOBAL).getCodeUnitDetails();
        assertEquals("anon", anon.getName());
        // Anonymous and invalid units get the fixed names "anon" and "invalid".
        assertEquals("invalid", new CodeUnitDetailsProvider.SourceCodeUnitDetails(foo, src, CompilationUnit._InvalidDeclUnit()).getName());
    }

    @Test
    public void triggerTargetIsSchemaType() {
        TypeInfo acct = f.provider.registerSObject("Account", ImmutableMap.of());
        TypeInfo t = f.add(src, null, CompilationUnit._TriggerDeclUnit(id("T"), id("account")), GLOBAL);
        // The trigger target "account" resolves to the registered Account regardless of case.
        assertSame(acct, t.getCodeUnitDetails().getTriggerType().resolve(f.symbols, t));
        TypeInfo u = f.add(src, null, CompilationUnit._TriggerDeclUnit(id("U"), id("Nope")), GLOBAL);
        // An unknown target resolves to an unresolved type whose error names it under Schema.
        assertEquals("[Invalid type: Schema.Nope]", UnresolvedErrorCalculator.getErrors(u.getCodeUnitDetails().getTriggerType().resolve(f.symbols, u)).toString());
    }

    @Test
    public void recompiledAndNonSourceDetails() {
        TypeInfo foo = f.add(src, null, classUnit("Foo", null), GLOBAL);
        CodeUnitDetails r = new CodeUnitDetailsProvider.RecompiledCodeUnitDetails(foo, src);
        // Recompiled details qualify the name with the source namespace.
        assertEquals("ns.Foo", r.getName());
        CodeUnitDetails n = TypeInfos.STRING.getCodeUnitDetails();
        // Built-in types count as trusted, not file-based, and at the current version.
        assertTrue(n.isTrusted() && !n.isFileBased());
        assertEquals(CURRENT, n.getVersion());
        // Built-in types have no source, unit or trigger type, so these getters throw.
        assertThrows(UnsupportedOperationException.class, n::getSource);
        assertThrows(UnsupportedOperationException.class, n::getCompilationUnit);
        assertThrows(UnsupportedOperationException.class, n::getTriggerType);
    }
}
