/*
 * Tests Property through resolve, validate, traverse and emit: the modifiers of the property, its
 * backing field and its two accessors, the errors, the visit order, the class file, the encoded
 * info and name ordering, plus ParameterUtil helpers. Declarations come from the short builders d,
 * g and s, and results are read through helpers that flatten modifiers into strings. One Errors
 * collects across every validate call in a test, so later assertions also see earlier errors.
 */
package apex.jorje.semantic.ast.member;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.*;
import apex.jorje.data.ast.Modifier.Kind;
import apex.jorje.semantic.Fixtures;
import apex.jorje.semantic.ast.context.Emitter;
import apex.jorje.semantic.ast.modifier.*;
import apex.jorje.semantic.ast.visitor.*;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.exception.Errors;
import apex.jorje.semantic.symbol.member.method.*;
import apex.jorje.semantic.symbol.member.variable.*;
import apex.jorje.semantic.symbol.type.*;
import apex.jorje.services.Version;
import com.google.common.collect.Lists;
import java.io.*;
import java.util.*;
import java.util.stream.Collectors;
import org.junit.Test;
import org.objectweb.asm.*;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.util.CheckClassAdapter;

import static apex.jorje.data.ast.Modifier.Kind.*;
import static apex.jorje.semantic.Fixtures.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

public class PropertyTest {
    interface M extends ModifierTypeInfos { }
    final Fixtures f = new Fixtures();
    final Errors errors = new Errors();
    static final Optional<Stmnt> BODY = Optional.of(Stmnt._Stmnt(Loc._RealLoc(2, 5))), NO_BODY = Optional.empty();

    TypeInfo type(CompilationUnit u, Version v) { return f.add(source(Namespaces.EMPTY, v, false), null, u, ModifierGroup.builder().build()); }
    TypeInfo c() { return type(classUnit("C", null), Version.V188); }
    TypeInfo trig() { return type(CompilationUnit._TriggerDeclUnit(id("T"), id("Account")), Version.V188); }
    static List<Modifier> ms(Kind... ks) { return Arrays.stream(ks).map(k -> Modifier._Modifier(Loc._RealLoc(1, 1), k)).collect(Collectors.toList()); }
    static PropertyGetter g(Optional<Stmnt> b, Kind... ks) { return PropertyGetter._PropertyGetter(Loc._RealLoc(2, 1), ms(ks), b); }
    static PropertySetter s(Optional<Stmnt> b, Kind... ks) { return PropertySetter._PropertySetter(Loc._RealLoc(2, 9), ms(ks), b); }
    /**
     * A null getter or setter becomes an absent accessor, and the type name is split on dots by
     * ref.
     */
    static PropertyDecl d(String t, Identifier n, PropertyGetter g, PropertySetter s, Kind... ks) {
        return PropertyDecl._PropertyDecl(ms(ks), ref(t), n, Optional.ofNullable(g), Optional.ofNullable(s));
    }
    static PropertyDecl d(PropertyGetter g, PropertySetter s, Kind... ks) { return d("Integer", id("p"), g, s, ks); }
    static PropertyDecl dn(String t, String n) { return d(t, id(n), null, null); }
    Property prop(TypeInfo t, PropertyDecl d) { return new Property(errors, node(t), d); }
    /**
     * res adds resolve against the fixture's symbols; prop alone leaves that to the caller, as
     * nameComparator does.
     */
    Property res(TypeInfo t, PropertyDecl d) { Property p = prop(t, d); p.resolve(f.symbols); return p; }
    /**
     * The messages come from the test's single Errors, so the list holds errors from every earlier
     * validate call too, which validateNameTypeAndVoid relies on.
     */
    List<String> validate(Property p) { p.validate(f.symbols, new ValidationScope(errors)); return Lists.transform(errors.getErrors(), Throwable::getMessage); }
    /**
     * CheckClassAdapter writes any verification problems to w, so an empty string means the bytes
     * passed.
     */
    static StringWriter verify(byte[] b) { StringWriter w = new StringWriter(); CheckClassAdapter.verify(new ClassReader(b), false, new PrintWriter(w)); return w; }
    /**
     * Modifiers print in this fixed order whatever order they were declared in, and only those in
     * the array show; declaring STATIC then PUBLIC gives "public static".
     */
    static String m(ModifierGroup g) {
        return Arrays.stream(new ModifierTypeInfo[] {M.GLOBAL, M.PUBLIC, M.PRIVATE, M.STATIC, M.FINAL, M.TRANSIENT, M.VIRTUAL, M.HIDDEN,
            M.LEGACY_DEFAULT_GETTER}).filter(g::has).map(Object::toString).collect(Collectors.joining(" "));
    }
    static String acc(Property p) { return m(p.getModifiers()) + "|" + m(p.getGetter().getModifiers()) + "|" + m(p.getSetter().getModifiers()); }
    static FieldInfo backing(Property p) {
        List<FieldInfo> fields = new ArrayList<>();
        p.traverse(new AstVisitor<Scope>() { public boolean visit(Field n, Scope s) { fields.add(n.getFieldInfo()); return true; } }, null);
        return fields.get(0);
    }
    /**
     * Cuts out the name part, so "0:-1:-1:p:__property_p:__property_p:true:true" shortens to
     * "0:-1:-1|true:true".
     */
    String enc(TypeInfo t, PropertyDecl d) { return res(t, d).getInfo().encode().replace(":p:__property_p:__property_p:", "|"); }

    @Test
    public void declaresResolvesValidatesAndEmits() {
        TypeInfo c = c();
        Property p = res(c, d(g(NO_BODY), s(NO_BODY), PUBLIC));
        assertTrue(p.getFieldInfo() instanceof StandardPropertyInfo);
        assertEquals(asList(), validate(p));
        assertEquals("", verify(emitClass(c, p::emit)).toString());
    }

    @Test
    public void modifiersByUnitAndAccessor() {
        Property c = res(c(), d(g(BODY, PRIVATE), null, STATIC, TRANSIENT, FINAL, PUBLIC, VIRTUAL));
        // The backing field is private and hidden whatever visibility the property declares, and
        // keeps static, final and transient; virtual is not copied to it.
        assertEquals("private static final transient hidden", m(backing(c).getModifiers()));
        // The getter's own private replaces the property's public, while the absent setter takes
        // public and the rest from the property.
        assertEquals("public static final transient virtual|private static final transient virtual|public static final transient virtual", acc(c));
        // In a trigger the declared static is not among the property's modifiers.
        assertEquals("", m(res(trig(), d(null, null, STATIC)).getModifiers()));
        Property a = res(type(CompilationUnit._AnonymousBlockUnit(), Version.V188), d(null, null));
        // An anonymous block makes property and accessors static and marks both accessors with the
        // legacy default getter modifier.
        assertEquals("static|static legacyDefaultGetter|static legacyDefaultGetter", acc(a));
    }

    @Test
    public void accessorErrors() {
        Property p = res(c(), d(g(BODY, GLOBAL), s(BODY, PUBLIC, PRIVATE), PUBLIC));
        // A global getter on a public property is too visible, and a setter with two visibilities
        // is reported once; each message ends with the accessor's name.
        assertEquals(asList("An accessor cannot be more visible than its property: get",
            "An accessor can declare only one visibility: set"), validate(p));
        assertEquals(Loc._RealLoc(2, 1), errors.getErrors().get(0).getLoc());
        assertEquals("public|public|public", acc(p));
        Property old = res(type(classUnit("O", null), Version.V148), d(g(BODY, GLOBAL), null, PUBLIC));
        // Under V148 the global getter keeps global and adds no error, so the count stays at the
        // earlier two.
        assertEquals("global 2", m(old.getGetter().getModifiers()) + " " + errors.getErrors().size());
    }

    @Test
    public void resolveBuildsFieldInfoAndAccessors() {
        Property p = res(trig(), d("String", id("p"), g(BODY), null));
        assertTrue(p.getFieldInfo() instanceof TriggerPropertyInfo);
        FieldInfo fi = backing(p);
        assertEquals("p String T", fi.getName() + " " + fi.getType() + " " + fi.getDefiningType());
        MethodInfo s = p.getSetter();
        // The written getter counts as internal, while the absent setter is built in, takes one
        // parameter named value and returns void.
        assertEquals(asList(Generated.INTERNAL, Generated.BUILT_IN, "value", TypeInfos.VOID),
            asList(p.getGetter().getGenerated(), s.getGenerated(), s.getParameters().get(0).getName(), s.getReturnType()));
    }

    @Test
    public void validateNameTypeAndVoid() {
        TypeInfo c = c();
        Property name = res(c, dn("Integer", "array")), nope = res(c, dn("Nope", "p")), v = res(c, dn("void", "p")),
            old = res(type(classUnit("O", null), Version.V184), dn("void", "p"));
        validate(name);
        validate(nope);
        validate(v);
        // V184 accepts a void property, so old adds no error, while each earlier property was
        // marked invalid.
        assertEquals(asList("Identifier name is reserved: array", "Invalid type: Nope", "Properties cannot be of type void"), validate(old));
        assertTrue(errors.isInvalid(name) && errors.isInvalid(nope) && errors.isInvalid(v) && !errors.isInvalid(old));
    }

    @Test
    public void traverseOrder() {
        Property p = res(c(), d(null, null));
        List<String> seen = new ArrayList<>();
        boolean[] enter = {true};
        AstVisitor<Scope> v = new AstVisitor<Scope>() {
            public boolean visit(Property n, Scope s) { seen.add("P"); return enter[0]; }
            public void visitEnd(Property n, Scope s) { seen.add("/P"); }
            public boolean visit(ModifierNode n, Scope s) { seen.add("M"); return true; }
            public boolean visit(Field n, Scope s) { seen.add("F"); return true; }
            public boolean visit(Method n, Scope s) { seen.add(n.getMethodInfo() == p.getSetter() ? "S" : "G"); return true; }
        };
        p.traverse(v, null);
        enter[0] = false;
        p.traverse(v, null);
        // With visit true the order is modifiers, field, setter, then getter before visitEnd; with
        // false the children are skipped but visitEnd still runs.
        assertEquals(asList("P", "M", "F", "S", "G", "/P", "P", "/P"), seen);
    }

    @Test
    public void emitsFieldAndAccessors() {
        TypeInfo c = c();
        Property s = res(c, d("Integer", id("s"), g(BODY), s(BODY), STATIC, TRANSIENT)),
            i = res(c, d("Integer", id("i"), g(NO_BODY), s(BODY, PRIVATE), PUBLIC, FINAL)), none = res(c, dn("Integer", "n"));
        List<Object> calls = new ArrayList<>();
        // Records the raw-property field each time it is set and, at each method start, whether it
        // is still s's field.
        s.emit(new Emitter(new ClassWriter(0)) {
            public void setEmitRawProperty(FieldInfo x) { calls.add(x); super.setEmitRawProperty(x); }
            public void beginMethod(MethodInfo m) { calls.add(getEmitRawProperty() == s.getFieldInfo()); super.beginMethod(m); }
        });
        // The field info is set first, both accessors begin while it is set, and it is reset to
        // null afterwards.
        assertEquals(asList(s.getFieldInfo(), true, true, null), calls);
        byte[] b = emitClass(c, e -> { s.emit(e); i.emit(e); none.emit(e); });
        StringWriter w = verify(b);
        ClassNode n = new ClassNode();
        new ClassReader(b).accept(n, 0);
        // Each entry is access flags, name and descriptor; fields list in emit order, then each
        // property's setter before its getter.
        n.fields.forEach(x -> w.append(x.access + " " + x.name + x.desc + ","));
        n.methods.forEach(x -> w.append(x.access + " " + x.name + x.desc + ","));
        // 8 is the JVM static flag, on both accessors of s; i's setter is private (2) and its
        // getter public (1), while n, with no accessors written, emits only its field.
        assertEquals("138 sLjava/lang/Integer;,2 iLjava/lang/Integer;,2 nLjava/lang/Integer;,8 __property_s(Ljava/lang/Integer;)V,"
            + "8 __property_s()Ljava/lang/Integer;,2 __property_i(Ljava/lang/Integer;)V,1 __property_i()Ljava/lang/Integer;,", w.toString());
    }

    @Test
    public void encode() {
        TypeInfo c = c(), t = trig();
        // After the flag number come the name's line and column (1:1 here, -1:-1 for a synthetic
        // location), the name and accessor names, then two booleans that go false when the getter,
        // then the setter, has a body; here the getter's body makes the first false.
        assertEquals("264194:1:1:p:__property_p:__property_p:false:true", res(c, d(g(BODY), s(NO_BODY, PRIVATE), PUBLIC)).getInfo().encode());
        assertEquals("0:-1:-1|true:true", enc(c, d("Integer", Identifier._Identifier(Loc._SyntheticLoc(), "p"), null, null)));
        assertEquals("33793:1:1|true:true", enc(c, d(g(NO_BODY), s(NO_BODY), GLOBAL)));
        assertEquals("131648:1:1|true:false", enc(c, d(g(NO_BODY), s(BODY, PROTECTED), TRANSIENT)));
        assertEquals("593922:1:1|true:false", enc(t, d(g(NO_BODY, PROTECTED), s(BODY), PUBLIC)));
        assertEquals("8192:1:1|true:true", enc(t, d(g(NO_BODY, PRIVATE), null)));
        assertEquals("524288:1:1|true:true", enc(type(CompilationUnit._AnonymousBlockUnit(), Version.V188), d(null, null)));
    }

    @Test
    public void nameComparator() {
        TypeInfo c = c();
        PropertyInfo a = prop(c, dn("Integer", "a")).getInfo(), b = prop(c, dn("Integer", "b")).getInfo(),
            u = prop(c, dn("Integer", null)).getInfo(), u2 = prop(c, dn("Integer", null)).getInfo();
        Comparator<PropertyInfo> n = PropertyInfo.NAME_COMPARATOR;
        // Named properties order by name; a property with a null name and null itself both sort
        // after any named one and compare equal to each other.
        assertEquals(asList(-1, 1, 0, -1, 1, -1, 1, 0, 0, 0, 0), asList(n.compare(a, b), n.compare(b, a), n.compare(a, a), n.compare(a, u), n.compare(u, a), n.compare(a, null), n.compare(null, a),
            n.compare(null, null), n.compare(u, u2), n.compare(u2, u), n.compare(u, null)));
    }

    static String show(Parameter p) { return p.getName() + " " + p.getType() + " " + p.getDefiningType(); }

    @Test
    public void parametersNamedHiddenCopied() {
        TypeInfo c = c(), o = type(classUnit("O", null), Version.V188);
        List<TypeInfo> ts = asList(TypeInfos.INTEGER, TypeInfos.STRING);
        List<Parameter> named = ParameterUtil.toNamed(c, ts), copied = ParameterUtil.copy(o, named);
        // toNamed names parameters arg0, arg1 by position, toHidden leaves the name null, and copy
        // changes only the defining type.
        assertEquals("arg0 Integer C|arg1 String C|null String C|arg1 String O", show(named.get(0)) + "|" + show(named.get(1)) + "|"
            + show(ParameterUtil.toHidden(c, ts).get(1)) + "|" + show(copied.get(1)));
        assertSame(named.get(1).getModifierInfo(), copied.get(1).getModifierInfo());
        assertTrue(ParameterUtil.toNamed(c, asList()).isEmpty());
    }

    @Test
    public void toParameterResolvesWithTheMethod() {
        TypeInfo c = c();
        Loc loc = Loc._RealLoc(4, 7);
        List<Parameter> ps = ParameterUtil.toParameter(c, asList(FormalParameter._FormalParameter(ms(FINAL), ref("Integer"), Identifier._Identifier(loc, "x"))));
        assertEquals("final|" + loc, m(ps.get(0).getModifierInfo()) + "|" + ps.get(0).getModifierInfo().getLoc());
        // A parameter built from source also gains the explicit statement executed modifier
        // besides its written final.
        assertTrue(ps.get(0).getModifierInfo().has(M.EXPLICIT_STATEMENT_EXECUTED));
        Method method = MethodFactory.create(node(c), StandardMethodInfo.builder().setDefiningType(c).setName("m").setGenerated(Generated.USER).setParameters(ps), null);
        method.resolve(f.symbols);
        // The parameter's type is checked only after the method that holds it is resolved.
        assertEquals("x Integer C", show(method.getMethodInfo().getParameters().get(0)));
        assertEquals(asList(TypeInfos.INTEGER), method.getMethodInfo().getParameterTypes());
    }
}
