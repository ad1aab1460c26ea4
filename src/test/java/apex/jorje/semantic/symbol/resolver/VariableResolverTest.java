package apex.jorje.semantic.symbol.resolver;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.*;
import apex.jorje.semantic.Fixtures;
import apex.jorje.semantic.ast.expression.*;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.compiler.*;
import apex.jorje.semantic.symbol.member.method.*;
import apex.jorje.semantic.symbol.member.variable.*;
import apex.jorje.semantic.symbol.type.*;
import apex.jorje.semantic.symbol.type.parent.ParentTableFactory;
import apex.jorje.services.Version;
import com.google.common.collect.*;
import org.junit.Test;

import java.util.*;
import java.util.function.BiConsumer;
import java.util.stream.*;

import static apex.jorje.semantic.Fixtures.*;
import static apex.jorje.semantic.ast.expression.IdentifierContext.*;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.PUBLIC;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.VIRTUAL;
import static org.junit.Assert.*;

/**
 * Each test starts from fresh fixtures. A test that sets the static context sets it before the
 * lookups that depend on it.
 */
public class VariableResolverTest {
    final Fixtures f = new Fixtures();
    final StandardSymbolResolver s = f.symbols;
    final SourceFile src = source(Namespaces.parse("ns"), Version.CURRENT, false);
    static final ModifierGroup PUB = mods(PUBLIC, VIRTUAL), STAT = mods(PUBLIC, ModifierTypeInfos.STATIC);
    final TypeInfo acct = f.provider.registerSObject("Account", ImmutableMap.of("Name", TypeInfos.STRING));

    static ModifierGroup mods(ModifierTypeInfo... m) { return ModifierGroup.builder().addModifiers(m).build(); }
    /**
     * Registers the unit as public virtual and resolves its parent table at once, so inherited
     * fields are visible. Parent errors go into a throwaway multimap.
     */
    TypeInfo add(CompilationUnit u, TypeInfo outer) {
        TypeInfo t = f.add(src, outer, u, PUB);
        ParentTableFactory.resolve(ArrayListMultimap.create(), s, t);
        return t;
    }
    TypeInfo cls(String n, TypeRef sup, TypeInfo outer) { return add(classUnit(n, sup), outer); }
    FieldInfo fld(TypeInfo t, String n, TypeInfo type, ModifierGroup m) {
        FieldInfo fi = new AbstractFieldInfo(n, type, m, t) { };
        t.fields().add(fi);
        return fi;
    }
    /**
     * Column is fixed at 1; only the line matters, because a local is visible only to references
     * after its declaration line.
     */
    static Identifier at(String n, int line) { return Identifier._Identifier(Loc._RealLoc(line, 1), n); }
    static List<Identifier> ids(String dotted) { return Arrays.stream(dotted.split("\\.")).map(Fixtures::id).collect(Collectors.toList()); }
    Variable var(TypeInfo t, IdentifierContext c, String n) { return s.lookupVariableInfo(t, c, t, id(n)); }
    TypeInfo trig(String target) { return add(CompilationUnit._TriggerDeclUnit(id("T" + target), id(target)), null); }
    static boolean eq(TypeInfo a, TypeInfo b) { return TypeInfoEquivalence.isEquivalent(a, b); }

    @Test
    public void resolvesVariablesStaticsAndTriggerVariables() {
        TypeInfo a = cls("A", null, null);
        FieldInfo x = fld(a, "x", TypeInfos.INTEGER, STAT);
        // Field lookup ignores case: "X" finds the field declared as "x".
        assertSame(x, var(a, STATIC, "X"));
        VariableResolver.StaticResult r = s.lookupStaticVariableInfo(a, ids("A.x"), ReferenceType.NONE);
        // Position counts the leading parts taken by the type name. Here "A" takes one part, so
        // the variable chain starts at index 1.
        assertEquals(1, r.position);
        assertEquals(ImmutableList.of(x), r.variables);
        // For a trigger on Account, trigger variable "new" is List<Account>.
        assertTrue(eq(GenericTypeInfoFactory.create(TypeInfos.LIST, acct), s.getTriggerVariable(trig("Account"), "new").getType()));
    }

    @Test
    public void localsInScopeBeforeTheReference() {
        TypeInfo a = cls("A", null, null);
        FieldInfo x = fld(a, "x", TypeInfos.INTEGER, PUB);
        LocalVariableTable locals = s.variables();
        // A non-static context lets NONE lookups fall through to instance fields.
        s.staticContext().set(false);
        LocalInfo outer = new LocalInfo(at("x", 2), TypeInfos.STRING), inner = new LocalInfo(at("X", 4), TypeInfos.LONG);
        locals.add(outer);
        locals.push();
        locals.add(inner);
        locals.add(new LocalInfo(at("y", 9), TypeInfos.LONG));
        assertSame(inner, s.lookupVariableInfo(a, NONE, a, at("x", 5)));
        assertSame(outer, s.lookupVariableInfo(a, NONE, a, at("x", 3)));
        assertSame(x, s.lookupVariableInfo(a, NONE, a, at("x", 1)));
        assertNull(s.lookupVariableInfo(a, NONE, a, at("y", 5)));
        // OBJECT context skips locals entirely.
        assertSame(x, s.lookupVariableInfo(a, OBJECT, a, at("x", 5)));
        // When the referencing type (first argument) differs from the searched type, locals are
        // not consulted.
        assertSame(x, s.lookupVariableInfo(cls("B", null, null), NONE, a, at("x", 5)));
        locals.pop();
        // After pop the inner local is out of scope even though its line precedes the reference.
        assertSame(outer, s.lookupVariableInfo(a, NONE, a, at("x", 5)));
    }

    @Test
    public void fieldsOfSuperTypesAndStaticOrInstanceFirst() {
        TypeInfo sup = cls("Sup", null, null), sub = cls("Sub", ref("Sup"), null);
        fld(sup, "f", TypeInfos.STRING, PUB);
        FieldInfo g = fld(sup, "g", TypeInfos.STRING, STAT), subF = fld(sub, "F", TypeInfos.INTEGER, PUB);
        // The subclass field "F" shadows the superclass field "f", matched without case.
        assertSame(subF, var(sub, OBJECT, "f"));
        // A static field is still reachable in OBJECT context.
        assertSame(g, var(sub, OBJECT, "g"));
        assertNull(var(sub, OBJECT, "h"));
        // A static field and an instance field share the name "v"; the context decides which one
        // wins.
        FieldInfo st = fld(sub, "v", TypeInfos.STRING, STAT), in = fld(sub, "v", TypeInfos.LONG, PUB);
        assertSame(st, var(sub, STATIC, "v"));
        assertSame(in, var(sub, OBJECT, "v"));
        s.staticContext().set(true);
        // In a static context a NONE lookup picks the static field.
        assertSame(st, var(sub, NONE, "v"));
        // The static context only applies when referencing from the searched type itself. From
        // another type the instance field wins.
        assertSame(in, s.lookupVariableInfo(sup, NONE, sub, id("v")));
        s.staticContext().clear();
        s.staticContext().set(false);
        assertSame(in, var(sub, NONE, "v"));
    }

    @Test
    public void innerClassSeesEnclosingStaticsAndTriggerFields() {
        s.staticContext().set(false);
        TypeInfo o = cls("O", null, null), in = cls("I", null, o);
        FieldInfo st = fld(o, "s", TypeInfos.STRING, STAT);
        fld(o, "i", TypeInfos.STRING, PUB);
        // An inner class sees the enclosing class's static fields by plain name, but not its
        // instance fields.
        assertSame(st, var(in, NONE, "s"));
        assertNull(var(in, NONE, "i"));
        // OBJECT context on the inner class does not reach the enclosing statics.
        assertNull(var(in, OBJECT, "s"));
        TypeInfo t = trig("Account");
        FieldInfo tf = fld(t, "tf", TypeInfos.STRING, PUB);
        // A class nested in a trigger does see the trigger's instance fields.
        assertSame(tf, var(cls("TI", null, t), NONE, "tf"));
    }

    @Test
    public void dottedChainsAndSObjectListPeel() {
        TypeInfo a = cls("A", null, null), b = cls("B", null, null);
        FieldInfo fb = fld(a, "b", b, STAT), fc = fld(b, "c", TypeInfos.INTEGER, PUB);
        FieldInfo accts = fld(a, "accts", GenericTypeInfoFactory.create(TypeInfos.LIST, acct), PUB);
        fld(a, "bs", GenericTypeInfoFactory.create(TypeInfos.LIST, b), PUB);
        // A dotted chain yields one variable per resolved part.
        assertEquals(ImmutableList.of(fb, fc), s.lookupVariableInfo(a, STATIC, a, ids("b.c")));
        // Resolution stops at the first unknown part and returns the prefix found so far.
        assertEquals(ImmutableList.of(fb), s.lookupVariableInfo(a, STATIC, a, ids("b.zz.c")));
        // An unknown first part gives an empty list, not null.
        assertEquals(ImmutableList.of(), s.lookupVariableInfo(a, STATIC, a, ids("zz.b")));
        // A field name after a List of SObjects "peels" into a list of that field: accts.name
        // becomes List<String> for Account.Name.
        List<Variable> peel = s.lookupVariableInfo(a, STATIC, a, ids("accts.name"));
        assertSame(accts, peel.get(0));
        SObjectListPeelInfo p = (SObjectListPeelInfo) peel.get(1);
        assertEquals("Name", p.getField().getName());
        assertTrue(eq(GenericTypeInfoFactory.create(TypeInfos.LIST, TypeInfos.STRING), p.getType()));
        // An unknown field stops the chain after the list itself.
        assertEquals(1, s.lookupVariableInfo(a, STATIC, a, ids("accts.nope")).size());
        // Peeling applies only to SObject lists; List<B> does not reach B's field "c".
        assertEquals(1, s.lookupVariableInfo(a, STATIC, a, ids("bs.c")).size());
    }

    @Test
    public void staticLookupByTypeNameOfOneToFourParts() {
        TypeInfo a = cls("A", null, null), o = cls("O", null, null), in = cls("I", null, o), b = cls("B", null, null);
        FieldInfo x = fld(a, "x", b, STAT), y = fld(b, "y", TypeInfos.STRING, PUB), z = fld(in, "z", TypeInfos.STRING, STAT);
        TypeInfo flow = f.provider.registerFlow(Namespaces.parse("fns"), "F");
        FieldInfo w = fld(flow, "w", TypeInfos.STRING, STAT);
        // exp[0] is the expected position; the remaining entries are the expected variables in
        // order.
        BiConsumer<String, Object[]> check = (n, exp) -> {
            VariableResolver.StaticResult r = s.lookupStaticVariableInfo(a, ids(n), ReferenceType.NONE);
            assertEquals(n, exp[0], r.position);
            assertEquals(n, Arrays.asList(exp).subList(1, exp.length), r.variables);
        };
        check.accept("A.x.y", new Object[]{1, x, y});
        check.accept("O.I.z", new Object[]{2, z});
        // The namespace prefix adds one part: ns.O.I takes 3.
        check.accept("ns.O.I.z", new Object[]{3, z});
        // "Flow.Interview" plus the flow's namespace and name takes four parts.
        check.accept("Flow.Interview.fns.F.w", new Object[]{4, w});
        check.accept("Nope.x", new Object[]{-1});
        // A type name with nothing after it yields no variable and position -1.
        check.accept("A", new Object[]{-1});
        // A Label reference resolves only when the reference type is METHOD. It then yields a
        // String variable at position 1.
        check.accept("Label.foo", new Object[]{-1});
        VariableResolver.StaticResult r = s.lookupStaticVariableInfo(a, ids("Label.foo"), ReferenceType.METHOD);
        assertEquals(1, r.position);
        assertSame(TypeInfos.STRING, Iterables.getOnlyElement(r.variables).getType());
        // A part after the label shifts the position to 2.
        assertEquals(2, s.lookupStaticVariableInfo(a, ids("Label.foo.length"), ReferenceType.METHOD).position);
    }

    @Test
    public void triggerVariablesOfTheTarget() {
        TypeInfo t = trig("Account"), inner = cls("TI", null, t);
        // Trigger variable names match without case; newMap is Map<Id, Account>.
        assertTrue(eq(GenericTypeInfoFactory.create(TypeInfos.MAP, TypeInfos.ID, acct), s.getTriggerVariable(t, "NEWMAP").getType()));
        // A class nested in the trigger resolves the trigger's variables too.
        assertSame(TypeInfos.BOOLEAN, s.getTriggerVariable(inner, "isInsert").getType());
        assertSame(TypeInfos.INTEGER, s.getTriggerVariable(t, "size").getType());
        // Unknown names give null.
        assertNull(s.getTriggerVariable(t, "foo"));
        // A trigger whose target is not a registered SObject has no trigger variables.
        assertNull(s.getTriggerVariable(trig("Nope"), "new"));
    }
}
