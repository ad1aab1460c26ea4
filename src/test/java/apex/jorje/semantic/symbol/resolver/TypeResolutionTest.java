/*
 * Tests how the symbol resolver turns written type names into TypeInfos, as seen from a given
 * calling type. Small helpers register classes by namespace, version and outer class, or register
 * platform types by byte code name. Each test then checks which candidate a name resolves to. The
 * cases cover inner-class scoping and inheritance, namespaces and modules, version-dependent
 * built-ins and exceptions, generics, Java types from trusted units, the name registry, SObjects,
 * components, flows, labels and Page. Unresolved results are checked with isResolved or their
 * error text, not by exceptions.
 */
package apex.jorje.semantic.symbol.resolver;

import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.Fixtures;
import apex.jorje.semantic.ast.expression.ReferenceType;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.sfdc.PlaceholderOrgPerm;
import apex.jorje.semantic.symbol.type.*;
import apex.jorje.services.Version;
import com.google.common.collect.*;
import org.junit.Test;

import java.util.Optional;

import static apex.jorje.semantic.Fixtures.*;
import static apex.jorje.semantic.ast.modifier.ModifierGroups.GLOBAL;
import static apex.jorje.semantic.compiler.Namespaces.EMPTY;
import static apex.jorje.semantic.compiler.Namespaces.parse;
import static apex.jorje.services.Version.*;
import static org.junit.Assert.*;

public class TypeResolutionTest {
    final Fixtures f = new Fixtures();
    /**
     * Resolver under test; it is the fixture's own instance, so types added through f are visible
     * to it.
     */
    final StandardSymbolResolver s = f.symbols;
    final Namespace ns = parse("ns");

    TypeInfo cls(Namespace n, Version v, TypeInfo outer, String name) {
        // Registers a global, untrusted class with the given namespace, version and optional outer
        // class.
        return f.add(source(n, v, false), outer, classUnit(name, null), GLOBAL);
    }

    TypeInfo top(String name) {
        return cls(EMPTY, CURRENT, null, name);
    }

    TypeInfo in(TypeInfo outer, String name) {
        return cls(EMPTY, CURRENT, outer, name);
    }

    TypeInfo r(TypeInfo from, String name, TypeRef... args) {
        // Resolves a name, optionally with type arguments, as written from inside the type from.
        return s.lookupTypeInfo(from, ref(name, args));
    }

    TypeInfo plat(String byteCodeName) {
        // Registers a resolved platform type whose Apex and byte code names both come from the
        // given path.
        return f.provider.register(StandardTypeInfoImpl.builder().setApexByteCodeName(byteCodeName).buildResolved());
    }

    static String err(TypeInfo t) {
        // Joins every unresolved-type error with '|' so that one string can be compared.
        return String.join("|", UnresolvedErrorCalculator.getErrors(t));
    }

    @Test
    public void resolvesTypeRef() {
        TypeInfo foo = top("Foo");
        // The resolver finds Foo from another class even though it is written in lower case.
        assertSame(foo, r(top("Bar"), "foo"));
    }

    @Test
    public void scalarsFromTheirMinimumVersion() {
        TypeInfo old = cls(EMPTY, V140, null, "Old"), now = cls(EMPTY, V146, null, "Now"), time = cls(EMPTY, V140, old, "Time");
        cls(EMPTY, V140, old, "Date");
        cls(EMPTY, V146, now, "Time");
        // At V140 an inner class named Time hides the built-in, but Date already resolves to the
        // built-in DATE. At V146 Time resolves to TIME even though an inner Time exists.
        assertSame(time, r(old, "Time"));
        assertSame(TypeInfos.DATE, r(old, "Date"));
        assertSame(TypeInfos.TIME, r(now, "Time"));
    }

    @Test
    public void typeArgumentsOutsideStaticContext() {
        // A type argument resolves from List (lower-case t included), but not once the resolver is
        // in static context.
        assertSame(ArgumentTypeInfos.T, r(TypeInfos.LIST, "t"));
        s.staticContext().set(true);
        assertFalse(r(TypeInfos.LIST, "T").isResolved());
    }

    @Test
    public void innerClassesOfCurrentTopLevelAndParentClasses() {
        TypeInfo outer = top("Outer"), a = in(outer, "A"), b = in(outer, "B"), deep = in(a, "Deep");
        // From Outer, only its direct inner classes resolve, so Deep, nested in A, does not. From
        // Deep, the sibling B of the top-level class is still found.
        assertSame(a, r(outer, "A"));
        assertSame(deep, r(a, "Deep"));
        assertFalse(r(outer, "Deep").isResolved());
        assertSame(b, r(deep, "B"));
        TypeInfo base = top("Base"), inner = in(base, "In"), mid = top("Mid"), child = top("Child");
        // Inner classes of ancestors become visible only after the parent chain Child, Mid, Base
        // is resolved.
        assertFalse(r(child, "In").isResolved());
        base.parents().resolve(TypeInfos.OBJECT, ImmutableSet.of(), false);
        mid.parents().resolve(base, ImmutableSet.of(), false);
        child.parents().resolve(mid, ImmutableSet.of(), false);
        assertSame(inner, r(child, "In"));
    }

    @Test
    public void namespacesAndModules() {
        TypeInfo foo = cls(ns, CURRENT, null, "Foo"), in = cls(ns, CURRENT, foo, "In"), bar = cls(ns, CURRENT, null, "Bar"), other = top("Other");
        // Within namespace ns a bare name works; from the empty namespace the namespace prefix is
        // required, matched regardless of case, and may be followed by an inner-class name.
        assertSame(foo, r(bar, "Foo"));
        assertFalse(r(other, "Foo").isResolved());
        assertSame(foo, r(other, "NS.Foo"));
        assertSame(in, r(bar, "Foo.In"));
        assertSame(in, r(other, "ns.Foo.In"));
        // A two-part module namespace nm.sub is written before the class and inner-class names.
        Namespace mod = parse("nm", "sub");
        TypeInfo m = cls(mod, CURRENT, null, "M"), mi = cls(mod, CURRENT, m, "I");
        assertSame(m, r(other, "nm.sub.M"));
        assertSame(mi, r(other, "nm.sub.M.I"));
    }

    @Test
    public void builtIns() {
        TypeInfo c = top("C"), le = plat("com/salesforce/api/exception/ListException");
        TypeInfo db = plat("com/salesforce/api/Database"), messaging = plat("com/salesforce/api/Messaging");
        TypeInfo sc = plat("com/salesforce/api/System/StandardController");
        // Built-ins resolve with or without the System prefix, and ApexPages.StandardController
        // maps to the System/StandardController path.
        assertSame(TypeInfos.SOBJECT, r(c, "SObject"));
        assertSame(TypeInfos.ID, r(c, "System.Id"));
        assertSame(TypeInfos.STRING, r(c, "System.String"));
        assertSame(le, r(c, "ListException"));
        assertSame(le, r(c, "System.ListException"));
        assertSame(TypeInfos.EXCEPTION, r(c, "System.Exception"));
        assertSame(db, r(c, "Database"));
        assertSame(sc, r(c, "ApexPages.StandardController"));
        // Messaging does not resolve as a type reference but does when looked up as identifiers
        // for a method reference.
        assertFalse(r(c, "Messaging").isResolved());
        assertSame(messaging, s.lookupTypeInfoIdentifiers(c, ImmutableList.of(id("Messaging")), ReferenceType.METHOD));
    }

    @Test
    public void arrayAndListExceptionsByVersion() {
        TypeInfo le = plat("com/salesforce/api/exception/ListException");
        TypeInfo old = cls(EMPTY, V140, null, "O"), now = cls(EMPTY, V146, null, "N"), v148 = cls(EMPTY, V148, null, "P");
        // For the same three names, a V140 unit gets ARRAY_EXCEPTION and a V146 unit gets the
        // registered ListException.
        for (String name : new String[]{"ArrayException", "ListException", "System.ListException"}) {
            assertSame(name, InternalTypeInfos.ARRAY_EXCEPTION, r(old, name));
            assertSame(name, le, r(now, name));
        }
        // System.System.FooException falls back to EXCEPTION at V146 and no longer resolves at
        // V148.
        assertSame(TypeInfos.EXCEPTION, r(now, "System.System.FooException"));
        assertFalse(r(v148, "System.System.FooException").isResolved());
    }

    @Test
    public void arrayExceptionFromV146IsTheHosts() {
        TypeInfo old = cls(EMPTY, V140, null, "O"), v148 = cls(EMPTY, V148, null, "P");
        // System.ArrayException resolves at V140, but at V148 neither the qualified nor the bare
        // name does.
        assertSame(InternalTypeInfos.ARRAY_EXCEPTION, r(old, "System.ArrayException"));
        assertFalse(r(v148, "System.ArrayException").isResolved());
        assertFalse(r(v148, "ArrayException").isResolved());
    }

    @Test
    public void unresolvedNamesAsWritten() {
        TypeInfo c = top("C");
        // The error repeats the name as written, case and dots included; for an unresolved type
        // argument it names only that argument.
        assertEquals("Invalid type: a.B.c.D.e", err(r(c, "a.B.c.D.e")));
        assertEquals("Invalid type: NoSuch", err(r(c, "NoSuch")));
        assertEquals("Invalid type: NoSuch", err(r(c, "List", ref("NoSuch"))));
    }

    @Test
    public void generics() {
        f.provider.registerSObject("Account", ImmutableMap.of());
        TypeInfo c = top("C"), old = cls(EMPTY, V178, null, "Old");
        // List<Account> resolves with the Apex name List<Account>, while a raw List does not
        // resolve.
        TypeInfo list = r(c, "List", ref("Account"));
        assertTrue(list.isResolved() && list.getApexName().equals("List<Account>"));
        assertFalse(r(c, "List").isResolved());
        // Type arguments on the non-generic C are tolerated from a V178 unit but make the
        // reference unresolved from the current version.
        assertSame(c, r(old, "C", ref("String")));
        assertFalse(r(c, "C", ref("String")).isResolved());
        // String[] and List<String> resolve to equivalent types.
        assertTrue(TypeInfoEquivalence.isEquivalent(r(c, "List", ref("String")), s.lookupTypeInfo(c, TypeRef._ArrayTypeRef(ref("String")))));
    }

    @Test
    public void javaReferencesOnlyFromTrustedUnits() {
        TypeInfo trusted = f.add(source(EMPTY, CURRENT, true), null, classUnit("T", null), GLOBAL);
        TypeRef j = TypeRef._ClassTypeRef(Optional.of(id("java")), ImmutableList.of(id("java"), id("lang"), id("String")), Optional.empty());
        // From a trusted unit java.lang.String resolves to a JAVA basic type with byte code name
        // java/lang/String. From an untrusted unit, or for a class that does not exist, the
        // reference stays unresolved.
        TypeInfo t = s.lookupTypeInfo(trusted, j);
        assertEquals(BasicType.JAVA, t.getBasicType());
        assertEquals("java/lang/String", t.getByteCodeName());
        assertFalse(s.lookupTypeInfo(top("U"), j).isResolved());
        assertFalse(s.lookupTypeInfo(trusted, TypeRef._ClassTypeRef(Optional.of(id("java")), ImmutableList.of(id("NoSuch")), Optional.empty())).isResolved());
    }

    @Test
    public void fetchAndRegistry() {
        TypeInfo c = top("Cc");
        // fetchTypeInfo decodes a mangled byte code name with nested generics back to the Apex
        // name Map<String, List<Cc>>; the lower-case cc gives an unresolved type.
        assertEquals("Map<String, List<Cc>>", s.fetchTypeInfo(c, "java/util/Map$$ljava/lang/String$$cjava/util/List$$lCc$$r$$r").getApexName());
        assertFalse(s.fetchTypeInfo(c, "cc").isResolved());
        TypeInfo upper = StandardTypeInfoImpl.builder().setApexByteCodeName("CC").buildResolved();
        // has is true for the registered Cc and false for a separate type named CC, while get and
        // find accept cc and return Cc.
        assertTrue(s.has(c));
        assertFalse(s.has(upper));
        assertSame(c, s.get("cc"));
        assertSame(c, s.find(c, "cc"));
        assertNull(s.find(c, "nosuch"));
        // Adding CC after Cc is registered fails with an AssertionError.
        assertThrows(AssertionError.class, () -> s.add(upper));
        // After another java/util/List is added, a lower-case lookup still returns TypeInfos.LIST.
        s.add(StandardTypeInfoImpl.builder().setApexByteCodeName("java/util/List").buildResolved());
        assertSame(TypeInfos.LIST, s.find(c, "java/util/list"));
    }

    @Test
    public void sObjectsComponentsAndFlows() {
        TypeInfo acct = f.provider.registerSObject("Account", ImmutableMap.of()), c = top("C");
        // SObjects resolve ignoring case and with the Schema prefix.
        assertSame(acct, r(c, "account"));
        assertSame(acct, r(c, "Schema.Account"));
        TypeInfo box = f.provider.registerVfComponent(ns, "box", ImmutableSet.of()), flow = f.provider.registerFlow(ns, "Go");
        TypeInfo mine = cls(ns, V172, null, "Mine"), oldMine = cls(ns, V156, null, "OldMine"), old = cls(EMPTY, V156, null, "Old");
        // Inside ns a component resolves as Component.box or Component.vf.box; from outside it
        // needs Component.ns.box.
        assertSame(box, r(mine, "Component.box"));
        assertSame(box, r(mine, "Component.vf.box"));
        assertSame(box, r(c, "Component.ns.box"));
        // At V156 both forms fail until the namespace is reserved (for the in-namespace form) or
        // the org permission is granted (for the qualified form).
        assertFalse(r(oldMine, "Component.box").isResolved());
        assertFalse(r(old, "Component.ns.box").isResolved());
        f.access.reserve(ns);
        assertSame(box, r(oldMine, "Component.box"));
        f.access.grant(PlaceholderOrgPerm.VISUAL_FORCE_APEX_TESTING);
        assertSame(box, r(old, "Component.ns.box"));
        // Flows resolve under Flow.Interview, with the namespace required from outside it.
        assertSame(flow, r(mine, "Flow.Interview.Go"));
        assertSame(flow, r(c, "Flow.Interview.ns.Go"));
    }

    @Test
    public void labelsAndPage() {
        // Label is the label type of the empty namespace; Label.ns is a separate type per
        // namespace, and its namespace is matched regardless of case.
        TypeInfo c = top("C"), label = r(c, "Label"), nsLabel = r(c, "Label.ns");
        assertSame(label, s.getLabelTypeInfo(EMPTY));
        assertSame(label, r(c, "System.Label"));
        assertNotSame(label, nsLabel);
        assertSame(nsLabel, r(c, "System.Label.NS"));
        assertSame(nsLabel, s.getLabelTypeInfo(parse("Ns")));
        // Any field name on a label type gives a String field.
        assertSame(TypeInfos.STRING, label.fields().get(s, c, "any", true).getType());
        TypeInfo pageRef = plat("com/salesforce/api/System/PageReference");
        // Page is one shared type whose fields, such as home, are typed as the registered
        // PageReference.
        assertSame(s.getPageTypeInfo(), r(c, "Page"));
        assertSame(pageRef, s.getPageTypeInfo().fields().get(s, c, "home", true).getType());
    }
}
