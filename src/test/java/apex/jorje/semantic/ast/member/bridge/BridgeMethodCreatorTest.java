/*
 * Tests BridgeMethodCreator on a user class Foo by emitting the class and reading it back with
 * ASM. Each case builds user methods, resolves them and lets the creator add bridges. It then
 * checks that the class passes ASM's verifier and compares every emitted method, as flat text,
 * with the expected bridge list. The cases cover equals and hashCode boxing, canonical-name
 * renames, differing interface signatures, and generic interfaces with and without file-based
 * sources. All methods share one Fixtures instance and are defined on Foo unless an interface type
 * is given.
 */
package apex.jorje.semantic.ast.member.bridge;

import apex.jorje.semantic.Fixtures;
import apex.jorje.semantic.ast.member.*;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.statement.SimpleStatement;
import apex.jorje.semantic.compiler.*;
import apex.jorje.semantic.symbol.member.method.*;
import apex.jorje.semantic.symbol.type.*;
import apex.jorje.semantic.symbol.type.details.CodeUnitDetailsProvider.SourceCodeUnitDetails;
import apex.jorje.services.Version;
import java.io.*;
import java.util.*;
import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.*;
import org.objectweb.asm.util.*;

import static apex.jorje.semantic.Fixtures.*;
import static apex.jorje.semantic.symbol.member.method.Generated.*;
import static apex.jorje.semantic.symbol.type.TypeInfos.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

public class BridgeMethodCreatorTest {
    /**
     * Shared fixture whose symbol table (f.symbols) resolves every method and bridge in this
     * class.
     */
    final Fixtures f = new Fixtures();
    /**
     * Top-level class Foo in the empty namespace; every method built by the short m overload is
     * defined on it.
     */
    final TypeInfo foo = type(classUnit("Foo", null));

    /**
     * Registers a compilation unit as a non-trusted source at the current version, with no outer
     * type and no modifiers.
     */
    TypeInfo type(apex.jorje.data.ast.CompilationUnit u) {
        return f.add(source(Namespaces.EMPTY, Version.CURRENT, false), null, u, ModifierGroup.builder().build());
    }
    /**
     * Every test method is GLOBAL; any extra modifiers such as ABSTRACT or STATIC are added on top
     * of that.
     */
    static ModifierGroup mods(ModifierTypeInfo... m) { return ModifierGroup.builder().addModifiers(ModifierTypeInfos.GLOBAL).addModifiers(m).build(); }
    /**
     * Short form for a USER-generated method defined on Foo.
     */
    StandardMethodInfo.Builder m(String n, TypeInfo r, TypeInfo... ps) { return m(foo, USER, n, r, ps); }
    static StandardMethodInfo.Builder m(TypeInfo t, Generated g, String n, TypeInfo r, TypeInfo... ps) {
        List<Parameter> l = new ArrayList<>();
        // Parameters are named p0, p1, and so on, because the list size is read before each add.
        for (TypeInfo p : ps) l.add(Parameter.builder().setDefiningType(t).setType(p).setName("p" + l.size()).build());
        return StandardMethodInfo.builder().setDefiningType(t).setName(n).setReturnType(r).setModifiers(mods()).setGenerated(g).setParameters(l);
    }
    /**
     * Takes the first method with exactly this name (case-sensitive equals); get throws if none
     * matches.
     */
    static MethodInfo methodNamed(TypeInfo t, String n) {
        return t.methods().all().stream().filter(x -> x.getName().equals(n)).findFirst().get();
    }

    // Each bridge as "access name+desc: code"; the class must pass ASM's verifier.
    List<String> bridges(StandardMethodInfo.Builder... user) {
        List<Method> ms = new ArrayList<>();
        for (StandardMethodInfo.Builder b : user) {
            // Each builder becomes a Method on Foo with a simple statement body and is resolved
            // against the shared symbols before the creator sees it.
            Method m = MethodFactory.create(node(foo), b, new SimpleStatement(node(foo)));
            m.resolve(f.symbols);
            ms.add(m);
        }
        BridgeMethodCreator c = new BridgeMethodCreator(node(foo), ms);
        // createMethods runs with the same symbol table, so interface and canonical-name lookups
        // see the fixture's types.
        c.createMethods(f.symbols);
        byte[] b = emitClass(foo, c::emit);
        StringWriter w = new StringWriter();
        // CheckClassAdapter writes any verification problem to w, so the empty-string assert means
        // every emitted bridge is valid bytecode.
        CheckClassAdapter.verify(new ClassReader(b), false, new PrintWriter(w));
        assertEquals("", w.toString());
        ClassNode n = new ClassNode();
        new ClassReader(b).accept(n, 0);
        List<String> r = new ArrayList<>();
        for (MethodNode mn : n.methods) {
            Textifier t = new Textifier();
            mn.accept(new TraceMethodVisitor(t));
            w = new StringWriter();
            t.print(new PrintWriter(w));
            // Access is printed in hex: 1041 is public (0x1), bridge (0x40) and synthetic
            // (0x1000). The MAXSTACK/MAXLOCALS trailer is cut and whitespace collapsed, so each
            // method fits on one comparable line.
            r.add(Integer.toHexString(mn.access) + " " + mn.name + mn.desc + ":" + w.toString().replaceAll("\\s+MAXSTACK[^$]*", "").replaceAll("\\s+", " "));
        }
        return r;
    }

    @Test
    public void bridgesEqualsAndHashCode() {
        // A Boolean equals(Object) and an Integer hashCode() each get a primitive-returning bridge
        // that calls the boxed method and unboxes with booleanValue or intValue.
        assertEquals(asList(
                "1041 equals(Ljava/lang/Object;)Z: ALOAD 0 ALOAD 1 INVOKEVIRTUAL Foo.equals (Ljava/lang/Object;)Ljava/lang/Boolean; INVOKEVIRTUAL java/lang/Boolean.booleanValue ()Z IRETURN",
                "1041 hashCode()I: ALOAD 0 INVOKEVIRTUAL Foo.hashCode ()Ljava/lang/Integer; INVOKEVIRTUAL java/lang/Integer.intValue ()I IRETURN"),
                bridges(m("equals", BOOLEAN, OBJECT), m("hashCode", INTEGER)));
    }

    @Test
    public void equalsAndHashCodeNeedTheirShapeAndAUserMethod() {
        // A user method named EQUALS still produces an equals bridge, which calls EQUALS, so the
        // name match ignores case.
        assertEquals(asList("1041 equals(Ljava/lang/Object;)Z: ALOAD 0 ALOAD 1 INVOKEVIRTUAL Foo.EQUALS (Ljava/lang/Object;)Ljava/lang/Boolean;"
                + " INVOKEVIRTUAL java/lang/Boolean.booleanValue ()Z IRETURN"), bridges(m("EQUALS", BOOLEAN, OBJECT)));
        // No bridge is made when the shape differs: equals takes a String or returns Integer,
        // hashCode takes a parameter or returns Long. None is made either for a method that is
        // itself Generated BRIDGE.
        assertEquals(asList(), bridges(m("equals", BOOLEAN, STRING), m("equals", INTEGER, OBJECT), m("hashCode", INTEGER, OBJECT),
                m("hashCode", LONG), m(foo, BRIDGE, "equals", BOOLEAN, OBJECT).setCanonicalName("x")));
    }

    @Test
    public void inheritanceBridgeCallsTheCanonicalName() {
        // The bridge keeps the declared name and calls the canonical name with INVOKESPECIAL. With
        // a List<String> parameter, both the bridge name and the target use the mangled form, here
        // run_rvoid_0List$$lString$$r calling RUN_rvoid_0List$$lString$$r.
        assertEquals(asList(
                "1041 doIt(Ljava/lang/Integer;)Ljava/lang/String;: ALOAD 0 ALOAD 1 INVOKESPECIAL Foo.doit (Ljava/lang/Integer;)Ljava/lang/String; ARETURN",
                "1041 run_rvoid_0List$$lString$$r(Ljava/util/List;)V: ALOAD 0 ALOAD 1 INVOKESPECIAL Foo.RUN_rvoid_0List$$lString$$r (Ljava/util/List;)V RETURN"),
                bridges(m("doIt", STRING, INTEGER).setCanonicalName("doit"),
                        m("run", VOID, GenericTypeInfoFactory.create(LIST, STRING)).setCanonicalName("RUN").setModifiers(mods(ModifierTypeInfos.ABSTRACT))));
    }

    @Test
    public void interfaceBridgeWhenTheImplementationDiffers() {
        TypeInfo i = type(interfaceUnit("I", null));
        // get gets an Object-returning bridge and put an Object-taking bridge that casts to
        // String; static go is reached with INVOKESTATIC and no receiver; run is exposed under the
        // interface spelling Run. same matches its interface exactly and gets no bridge.
        assertEquals(asList(
                "1041 get(Ljava/lang/String;)Ljava/lang/Object;: ALOAD 0 ALOAD 1 INVOKESPECIAL Foo.get (Ljava/lang/String;)Ljava/lang/String; CHECKCAST java/lang/String ARETURN",
                "1041 put(Ljava/lang/Object;)V: ALOAD 0 ALOAD 1 CHECKCAST java/lang/String INVOKESPECIAL Foo.put (Ljava/lang/String;)V RETURN",
                "1041 go()V: INVOKESTATIC Foo.go ()V RETURN",
                "1041 Run()V: ALOAD 0 INVOKESPECIAL Foo.run ()V RETURN"),
                bridges(m("get", STRING, STRING).setMethodInterface(m(i, USER, "get", OBJECT, STRING).build()),
                        m("put", VOID, STRING).setMethodInterface(m(i, USER, "put", VOID, OBJECT).build()),
                        m("go", VOID).setModifiers(mods(ModifierTypeInfos.STATIC)).setMethodInterface(m(i, USER, "go", VOID).build()),
                        m("run", VOID).setMethodInterface(m(i, USER, "Run", VOID).build()),
                        m("same", VOID, STRING).setMethodInterface(m(i, USER, "same", VOID, STRING).build())));
    }

    /**
     * Builds a resolved generic interface Gen<T> with get():T and put(T); fileBased is stored on
     * its SourceFile and decides which bridge names are emitted.
     */
    TypeInfo gen(boolean fileBased) {
        return GenericTypeInfo.builder().setApexByteCodeName("Gen").setUnitType(UnitType.INTERFACE).setParents(OBJECT)
                .setTypeArguments(ArgumentTypeInfos.T)
                .setCodeUnitDetails(t -> new SourceCodeUnitDetails(t, SourceFile.builder().setFileBased(fileBased).build(), interfaceUnit("Gen", null)))
                .setMethods(t -> MethodTableFactory.create(m(t, USER, "get", ArgumentTypeInfos.T).build(),
                        m(t, USER, "put", VOID, ArgumentTypeInfos.T).build())).buildResolved();
    }

    @Test
    public void genericInterfaceBridges() {
        TypeInfo user = GenericTypeInfoFactory.create(gen(false), STRING), file = GenericTypeInfoFactory.create(gen(true), STRING);
        // For Gen<String> from a non-file source, get gets both a mangled Gen$$lString$$r_iget
        // bridge and a plain get bridge, while put gets only the mangled one.
        assertEquals(asList(
                "1041 Gen$$lString$$r_iget()Ljava/lang/Object;: ALOAD 0 INVOKESPECIAL Foo.get ()Ljava/lang/String; CHECKCAST java/lang/String ARETURN",
                "1041 get()Ljava/lang/Object;: ALOAD 0 INVOKESPECIAL Foo.get ()Ljava/lang/String; ARETURN",
                "1041 Gen$$lString$$r_iput(Ljava/lang/Object;)V: ALOAD 0 ALOAD 1 CHECKCAST java/lang/String INVOKESPECIAL Foo.put (Ljava/lang/String;)V RETURN"),
                bridges(m("get", STRING).setMethodInterface(methodNamed(user, "get")), m("put", VOID, STRING).setMethodInterface(methodNamed(user, "put"))));
        // When the source is file-based, only the plain-named get and put bridges are emitted.
        assertEquals(asList(
                "1041 get()Ljava/lang/Object;: ALOAD 0 INVOKESPECIAL Foo.get ()Ljava/lang/String; ARETURN",
                "1041 put(Ljava/lang/Object;)V: ALOAD 0 ALOAD 1 CHECKCAST java/lang/String INVOKESPECIAL Foo.put (Ljava/lang/String;)V RETURN"),
                bridges(m("get", STRING).setMethodInterface(methodNamed(file, "get")), m("put", VOID, STRING).setMethodInterface(methodNamed(file, "put"))));
        // Implementing Gen<Object>.get with an Object return already matches the erased signature,
        // so no bridge is emitted.
        assertEquals(asList(), bridges(m("get", OBJECT).setMethodInterface(methodNamed(GenericTypeInfoFactory.create(gen(true), OBJECT), "get"))));
    }
}
