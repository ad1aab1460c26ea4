/*
 * Tests method lookup at two levels: method tables directly, and the symbol resolver that picks a
 * table mode from the identifier context. The cases cover case-insensitive exact matches,
 * duplicate handling, nearest-overload choice and ambiguity errors. They also cover
 * MultipleMethodTable fallback between static and instance members, Map put key and value
 * rewriting, Java collection parameters, inherited tables, and the list iterator's generic return
 * types. Helper methods build USER methods on OBJECT and signatures with a VOID return, since
 * matching is done on name and parameter types.
 */
package apex.jorje.semantic.symbol.member.method;

import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.Fixtures;
import apex.jorje.semantic.ast.expression.IdentifierContext;
import apex.jorje.semantic.ast.member.ParameterUtil;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.symbol.type.*;
import apex.jorje.services.Version;
import org.junit.Test;

import java.util.Arrays;
import java.util.Optional;

import static apex.jorje.semantic.symbol.member.method.MethodLookupMode.*;
import static apex.jorje.semantic.symbol.type.TypeInfos.*;
import static org.junit.Assert.*;

public class MethodLookupTest {
    /**
     * ST holds only the static modifier; NO is empty and marks instance methods and constructors.
     */
    static final ModifierGroup ST = ModifierGroup.builder().addModifiers(ModifierTypeInfos.STATIC).build(), NO = ModifierGroup.builder().build();
    static final TypeInfo AEX = InternalTypeInfos.APEX_EXCEPTION;
    final Fixtures f = new Fixtures();
    /**
     * Calling type passed to every resolver lookup; it is a plain class R from a default source
     * file.
     */
    final TypeInfo ref = f.add(SourceFile.builder().build(), null, Fixtures.classUnit("R", null), NO);

    static StandardMethodInfo.Builder b(String name, ModifierGroup mods, TypeInfo... ps) {
        // Parameters go through ParameterUtil.toHidden with OBJECT as the defining type.
        return StandardMethodInfo.builder().setDefiningType(OBJECT).setName(name).setModifiers(mods)
                .setGenerated(Generated.USER).setParameters(ParameterUtil.toHidden(OBJECT, Arrays.asList(ps)));
    }
    static MethodInfo m(String name, ModifierGroup mods, TypeInfo... ps) { return b(name, mods, ps).build(); }
    /**
     * Constructors use the name <init> and are flagged with setConstructor, which routes them to
     * the constructor list.
     */
    static MethodInfo ctor(TypeInfo... ps) { return b("<init>", NO, ps).setConstructor().build(); }
    static Signature sig(String name, TypeInfo... ps) { return SignatureFactory.create(name, VOID, ps); }
    static Result<MethodInfo> find(MethodTable t, MethodLookupMode mode, String name, TypeInfo... args) {
        // Approximate matching is done at V172.
        return t.getApproximate(Version.V172, sig(name, args), mode);
    }
    static TypeInfo type(MethodTable t) {
        // Wraps a table in a resolved type X whose parent is OBJECT, so the resolver can be tested
        // on it.
        return StandardTypeInfoImpl.builder().setApexName("X").setByteCodeName("X").setParents(OBJECT).setMethods(t).buildResolved();
    }
    Result<MethodInfo> lookup(IdentifierContext c, TypeInfo t, String name, TypeInfo... args) {
        return f.symbols.lookupMethodInfo(ref, c, t, sig(name, args));
    }

    @Test
    public void resolverFindsMethod() {
        MethodInfo foo = m("foo", NO, STRING);
        // The lookup is written FOO yet still returns foo, so the resolver's name match ignores
        // case.
        assertSame(foo, lookup(IdentifierContext.OBJECT, type(MethodTableFactory.create(foo)), "FOO", STRING).get());
    }

    @Test
    public void standardTableAddGetRemoveAndKinds() {
        MethodInfo foo = m("foo", NO, STRING), st = m("bar", ST), c = ctor(), foo2 = b("FOO", NO, STRING).setReturnType(INTEGER).build();
        MethodTable t = MethodTableFactory.create(foo, st, c);
        // The clash is detected case-insensitively and regardless of return type; the error names
        // the method as the new one spells it.
        Result<Void> dup = t.addNoDuplicatesAllowed(foo2);
        assertEquals("Method already defined: FOO(String)", dup.getError());
        assertSame(foo, t.get(sig("Foo", STRING)));
        // addDuplicatesAllowed replaces foo in its original slot, so all() lists foo2 first, ahead
        // of st and c.
        t.addDuplicatesAllowed(foo2);
        assertSame(foo2, t.get(sig("foo", STRING)));
        assertNull(t.get(sig("foo", INTEGER)));
        assertEquals(Arrays.asList(foo2, st, c), t.all());
        assertEquals(Arrays.asList(c), t.constructors());
        assertEquals(Arrays.asList(st), t.statics());
        assertEquals(Arrays.asList(foo2), t.instance());
        // remove returns the entry it took out, and a later get for that signature gives null.
        assertSame(foo2, t.remove(sig("FOO", STRING)));
        assertNull(t.get(sig("foo", STRING)));
    }

    @Test
    public void approximateByModeDistanceAndTies() {
        MethodInfo exO = m("f", NO, OBJECT), exE = m("f", NO, EXCEPTION), exact = m("f", NO, AEX),
                s = m("g", ST, STRING), hObjectString = m("h", NO, OBJECT, STRING), hStringObject = m("h", NO, STRING, OBJECT), c = ctor(OBJECT);
        MethodTable t = MethodTableFactory.create(exO, exE, s, hObjectString, hStringObject, c);
        // For an APEX_EXCEPTION argument the EXCEPTION overload beats the OBJECT one, so the
        // nearer match wins; a String argument can only reach f(Object).
        assertSame(exE, find(t, INSTANCE, "F", AEX).get());
        assertSame(exO, find(t, INSTANCE, "f", STRING).get());
        t.addNoDuplicatesAllowed(exact);
        // Once an exact f(APEX_EXCEPTION) exists it is chosen over f(Exception).
        assertSame(exact, find(t, INSTANCE, "f", AEX).get());
        assertSame(s, find(t, STATICS, "g", STRING).get());
        // Searching for a static method in INSTANCE mode gives neither a result nor an error, so
        // callers can tell a miss from an ambiguity.
        Result<MethodInfo> none = find(t, INSTANCE, "g", STRING);
        assertFalse(none.hasResult() || none.hasError());
        assertFalse(find(t, INSTANCE, "f", STRING, STRING).hasResult());
        assertFalse(find(t, STATICS, "f", AEX).hasResult());
        // Constructors are found only in CONSTRUCTORS mode; INSTANCE mode does not see <init>.
        assertSame(c, find(t, CONSTRUCTORS, "<init>", STRING).get());
        assertFalse(find(t, INSTANCE, "<init>", STRING).hasResult());
        assertSame(hObjectString, find(t, INSTANCE, "h", OBJECT, STRING).get());
        // With (String, String), h(Object, String) and h(String, Object) each need one widening,
        // so neither is nearer and an ambiguity error is returned.
        assertEquals("Ambiguous method signature: h(String, String)", find(t, INSTANCE, "h", STRING, STRING).getError());
    }

    @Test
    public void multipleTableFallsBack() {
        MethodInfo i = m("f", NO, STRING), s = m("f", ST, STRING), s2 = m("g", ST), i2 = m("h", NO), c = ctor();
        MethodTable t = MethodTableFactory.create(new MultipleMethodTable(), Arrays.asList(i, s, s2, i2, c));
        // MultipleMethodTable holds a static and an instance f(String) side by side, and each mode
        // picks its own.
        assertSame(s, find(t, STATICS, "f", STRING).get());
        assertSame(i, find(t, INSTANCE, "f", STRING).get());
        // When the requested kind is missing, the lookup falls back to the other kind: instance h
        // is found as a static and static g as an instance. Constructor mode has no such fallback.
        assertSame(i2, find(t, STATICS, "h").get());
        assertSame(s2, find(t, INSTANCE, "g").get());
        assertSame(c, find(t, CONSTRUCTORS, "<init>").get());
        assertFalse(find(t, CONSTRUCTORS, "g").hasResult());
        assertEquals(Arrays.asList(s, s2), t.statics());
        assertEquals(Arrays.asList(i, i2), t.instance());
    }

    @Test
    public void multipleTableKeepsTheTieError() {
        TypeInfo vehicle = StandardTypeInfoImpl.builder().setApexByteCodeName("Vehicle").setParents(OBJECT).buildResolved();
        TypeInfo truck = StandardTypeInfoImpl.builder().setApexByteCodeName("Truck").setParents(vehicle).buildResolved();
        // Truck extends Vehicle, so a (Truck, Truck) call fits both mix overloads equally well.
        MethodTable t = MethodTableFactory.create(new MultipleMethodTable(), Arrays.asList(m("mix", NO, vehicle, truck), m("mix", NO, truck, vehicle)));
        // The ambiguity error reaches the caller through the resolver rather than being replaced
        // by a fallback result.
        assertEquals("Ambiguous method signature: mix(Truck, Truck)", lookup(IdentifierContext.OBJECT, type(t), "mix", truck, truck).getError());
    }

    @Test
    public void javaClassMethodsFromTrustedCode() {
        // A trusted unit, which the test name says is needed before Java classes can be
        // referenced.
        TypeInfo trusted = f.add(Fixtures.source(Namespaces.EMPTY, Version.V172, true), null, Fixtures.classUnit("J", null), NO);
        TypeInfo sb = f.symbols.lookupTypeInfo(trusted, TypeRef._ClassTypeRef(Optional.of(Fixtures.id("java")),
                Arrays.asList(Fixtures.id("java"), Fixtures.id("lang"), Fixtures.id("StringBuilder")), Optional.empty()));
        // append(String) on java.lang.StringBuilder returns the StringBuilder type itself; with
        // IdentifierContext.NONE, <init> finds a constructor.
        assertSame(sb, f.symbols.lookupMethodInfo(trusted, IdentifierContext.OBJECT, sb, sig("append", STRING)).get().getReturnType());
        assertTrue(f.symbols.lookupMethodInfo(trusted, IdentifierContext.NONE, sb, sig("<init>", STRING)).get().isConstructor());
    }

    @Test
    public void mapRootPutIsRewritten() {
        // On Map<Double, String>, put with a Decimal key resolves to the put that takes (Double,
        // String); Map<String, Integer> gives no such rewrite for an Integer key, so that call is
        // an error.
        MethodInfo put = lookup(IdentifierContext.OBJECT, GenericTypeInfoFactory.create(MAP, DOUBLE, STRING), "put", DECIMAL, STRING).get();
        assertEquals(Arrays.asList(DOUBLE, STRING), put.getParameterTypes());
        assertTrue(lookup(IdentifierContext.OBJECT, GenericTypeInfoFactory.create(MAP, STRING, INTEGER), "put", INTEGER, INTEGER).hasError());
    }

    @Test
    public void mapAndJavaTablesRewriteLookups() {
        MethodInfo put = m("put", NO, DOUBLE, STRING), putV = m("put", NO, STRING, DOUBLE), get = m("get", NO, DOUBLE);
        MethodTable k = MethodTableFactory.createForType(GenericTypeInfoFactory.create(MAP, DOUBLE, STRING));
        assertTrue(k instanceof MapMethodTable);
        MethodTableFactory.create(k, Arrays.asList(put, get));
        // The Decimal-to-Double rewrite applies to put in approximate lookup only: get(Decimal) is
        // not found, and an exact get for put(Decimal, String) returns null.
        assertSame(put, find(k, INSTANCE, "PUT", DECIMAL, STRING).get());
        assertFalse(find(k, INSTANCE, "get", DECIMAL).hasResult());
        assertNull(k.get(sig("put", DECIMAL, STRING)));
        MethodTable v = MethodTableFactory.create(new MapMethodTable(GenericTypeInfoFactory.create(MAP, STRING, DOUBLE)), Arrays.asList(putV));
        // The rewrite also works on the value side when the map's value type is Double.
        assertSame(putV, find(v, INSTANCE, "put", STRING, DECIMAL).get());
        MethodTable o = MethodTableFactory.create(new MapMethodTable(GenericTypeInfoFactory.create(MAP, STRING, STRING)), Arrays.asList(put));
        // With Map<String, String> the Double in put(Double, String) comes from neither key nor
        // value type, so no rewrite happens.
        assertFalse(find(o, INSTANCE, "put", DECIMAL, STRING).hasResult());
        assertTrue(MethodTableFactory.createForType(LIST) instanceof StandardMethodTable);

        MethodInfo jm = m("j", NO, ReifiedTypeInfos.OBJECT_LIST, ReifiedTypeInfos.OBJECT_SET, ReifiedTypeInfos.STRING_TO_OBJECT_MAP, INTEGER);
        // JavaMethodTable matches List<Object>, Set<Object> and Map<String, Object> parameters
        // with other List, Set and Map instances. Both approximate and exact lookups find jm.
        MethodTable j = MethodTableFactory.create(new JavaMethodTable(), Arrays.asList(jm));
        TypeInfo[] args = {GenericTypeInfoFactory.create(LIST, STRING), GenericTypeInfoFactory.create(SET, INTEGER), GenericTypeInfoFactory.create(MAP, ID, INTEGER), INTEGER};
        assertSame(jm, find(j, INSTANCE, "j", args).get());
        assertSame(jm, j.get(sig("j", args)));
    }

    @Test
    public void factoryPutsSuperInstanceMethodsFirst() {
        MethodInfo inh = m("f", NO), st = m("s", ST), own = m("g", NO);
        TypeInfo sup = type(MethodTableFactory.create(inh, st));
        // The new table puts the parent's instance method f first, followed by the type's own g;
        // the parent's static s is not inherited.
        assertEquals(Arrays.asList(inh, own), MethodTableFactory.create(sup, own).all());
        try {
            // Declaring F() clashes case-insensitively with the inherited f(), and the factory
            // throws instead of returning a Result.
            MethodTableFactory.create(sup, m("F", NO));
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Method already defined: F()", e.getMessage());
        }
    }

    @Test
    public void resolverModesAndMiss() {
        MethodInfo i = m("f", NO, STRING), s = m("g", ST, STRING), c = ctor(STRING);
        TypeInfo t = type(MethodTableFactory.create(i, s, c));
        // The context picks the table mode: NONE reaches instance methods, and STATIC reaches
        // static methods and constructors.
        assertSame(i, lookup(IdentifierContext.NONE, t, "f", STRING).get());
        assertSame(s, lookup(IdentifierContext.STATIC, t, "g", STRING).get());
        assertSame(c, lookup(IdentifierContext.STATIC, t, "<init>", STRING).get());
        // In OBJECT context a static method cannot be found, and the resolver reports that it does
        // not exist.
        assertEquals("Method does not exist or incorrect signature: g(String)", lookup(IdentifierContext.OBJECT, t, "g", STRING).getError());
    }

    @Test
    public void listIteratorAndConstructorCall() {
        TypeInfo it = WrapperTypeInfos.SYSTEM_LIST_ITERATOR;
        // The raw list iterator returns its type argument T from next; once it is parameterized
        // with String, next returns STRING.
        assertSame(ArgumentTypeInfos.T, lookup(IdentifierContext.OBJECT, it, "next").get().getReturnType());
        assertSame(BOOLEAN, lookup(IdentifierContext.OBJECT, it, "hasNext").get().getReturnType());
        assertSame(STRING, lookup(IdentifierContext.OBJECT, GenericTypeInfoFactory.create(it, STRING), "next").get().getReturnType());
        // ConstructorCall.get ignores case, maps any other string to NONE and throws
        // IllegalArgumentException for null.
        assertEquals(ConstructorCall.THIS, ConstructorCall.get("This"));
        assertEquals(ConstructorCall.SUPER, ConstructorCall.get("SUPER"));
        assertEquals(ConstructorCall.NONE, ConstructorCall.get("foo"));
        try {
            ConstructorCall.get(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
