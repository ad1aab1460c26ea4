package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.data.ast.EnumDecl;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.Fixtures;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.exception.SemanticException;
import apex.jorje.semantic.symbol.resolver.Distance;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.common.ExceptionTypeInfoUtil;
import apex.jorje.services.exception.CompilationException;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import org.junit.Test;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import static apex.jorje.semantic.Fixtures.*;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.*;
import static org.junit.Assert.*;

public class ParentTableFactoryTest {
    private final Fixtures f = new Fixtures();
    private final SourceFile src = SourceFile.builder().build();
    private final Multimap<TypeInfo, CompilationException> errors = ArrayListMultimap.create();

    private static ModifierGroup mods(ModifierTypeInfo... m) {
        return ModifierGroup.builder().addModifiers(m).build();
    }

    private TypeInfo add(CompilationUnit u) {
        // Public virtual, so other test types may extend it.
        return f.add(src, null, u, mods(PUBLIC, VIRTUAL));
    }

    private static Set<String> names(Set<TypeInfo> types) {
        // Sorted names make the string comparison independent of set order.
        return types.stream().map(String::valueOf).collect(Collectors.toCollection(TreeSet::new));
    }

    /** Resolves t, then checks its super type, immediate interfaces and error messages by name. */
    private ParentTable check(TypeInfo t, String superType, String interfaces, String... messages) {
        ParentTableFactory.resolve(errors, f.symbols, t);
        ParentTable p = t.parents();
        assertTrue(p.isResolved());
        assertEquals(superType, String.valueOf(p.superType()));
        assertEquals(interfaces, names(p.immediateInterfaces()).toString());
        assertEquals(Arrays.asList(messages), errors.get(t).stream().map(Throwable::getMessage).collect(Collectors.toList()));
        return p;
    }

    @Test
    public void resolvesClassWithSuperTypeAndInheritedInterfaces() {
        add(interfaceUnit("I", null));
        add(interfaceUnit("J", ref("I")));
        add(classUnit("A", null, ref("J")));
        ParentTable b = check(add(classUnit("B", ref("A"))), "A", "[]");
        assertEquals("[I, J]", names(b.allInterfaces()).toString());
        // An explicit super type reports true; the implicit $app.Object reports false.
        assertTrue(b.checkSuperVisibility());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void resolvesImplicitParentsOfEachUnitKind() {
        // Classes default to $app.Object; interfaces, triggers and anonymous blocks get plain
        // Object.
        assertFalse(check(add(classUnit("A", null)), "$app.Object", "[]").checkSuperVisibility());
        check(add(classUnit("MyException", ref("Exception"))), "$app.Exception", "[]");
        add(interfaceUnit("I", null));
        // An interface's extends clause shows up as its immediate interfaces.
        assertEquals("[I]", names(check(add(interfaceUnit("J", ref("I"))), "Object", "[I]").allInterfaces()).toString());
        check(add(CompilationUnit._EnumDeclUnit(EnumDecl._EnumDecl(id("E")))), "System.Enum", "[]");
        // Triggers implicitly implement System.Trigger.
        check(add(CompilationUnit._TriggerDeclUnit(id("T"), id("Account"))), "Object", "[System.Trigger]");
        check(add(CompilationUnit._AnonymousBlockUnit()), "Object", "[]");
    }

    @Test
    public void arraysAndUnresolvedReferencesFallBack() {
        add(classUnit("A", null));
        add(interfaceUnit("I", null));
        TypeRef aArr = TypeRef._ArrayTypeRef(ref("A")), iArr = TypeRef._ArrayTypeRef(ref("I"));
        // An array super type is dropped and the class falls back to plain Object.
        check(add(classUnit("C1", aArr)), "Object", "[]", "Arrays are not allowed as a super type or interface: A[]");
        check(add(classUnit("C2", null, iArr, ref("I"))), "$app.Object", "[I]", "Arrays are not allowed as a super type or interface: I[]");
        check(add(interfaceUnit("I2", iArr)), "Object", "[]", "Arrays are not allowed as a super type or interface: I[]");
        // An unknown super type leaves plain Object, not $app.Object.
        check(add(classUnit("C3", ref("Nope"))), "Object", "[]", "Invalid type: Nope");
        // the unresolved placeholder replaces every interface, the valid I too
        check(add(classUnit("C4", null, ref("I"), ref("Nope"))), "$app.Object", "[]", "Invalid type: Nope");
        check(add(interfaceUnit("I3", ref("Nope"))), "Object", "[]", "Invalid type: Nope");
    }

    @Test
    public void wrongKindsAndDuplicateInterfaces() {
        add(classUnit("A", null));
        add(interfaceUnit("I", null));
        // An interface named as super class is refused and the class falls back to Object.
        check(add(classUnit("C1", ref("I"))), "Object", "[]", "Invalid class: I");
        // A class in the implements list is dropped, and the valid interfaces stay.
        check(add(classUnit("C2", null, ref("A"), ref("I"))), "$app.Object", "[I]", "Invalid interface: A");
        check(add(interfaceUnit("I2", ref("A"))), "Object", "[]", "Invalid interface: A");
        // Duplicates are detected without case. The first spelling is kept, and the message quotes
        // the later one.
        check(add(classUnit("C3", null, ref("I"), ref("i"))), "$app.Object", "[I]", "Interface already implemented: i");
    }

    @Test
    public void exceptionNamesAndSuperTypesMustMatch() {
        // A name ending in Exception requires an Exception super type.
        check(add(classUnit("BadException", null)), "Object", "[]", "Exception class must extend another Exception class: BadException");
        // The super type is kept even though the naming rule fails.
        check(add(classUnit("C1", ref("Exception"))), "$app.Exception", "[]",
                "Classes extending Exception must have a name ending in Exception: C1");
        TypeInfo my = add(classUnit("MyException", ref("Exception")));
        check(add(classUnit("C2", ref("MyException"))), "MyException", "[]",
                "Classes extending Exception must have a name ending in Exception: C2");
        // The suffix check ignores case, and the super reference resolves without case.
        check(add(classUnit("lowexception", ref("myexception"))), "MyException", "[]");
        add(classUnit("A", null));
        // this label names the super type, the one above the declaring type
        check(add(classUnit("OtherException", ref("A"))), "A", "[]", "Exception class must extend another Exception class: A");
        // isException holds for the type itself and its Exception ancestors, not for Object.
        assertTrue(ExceptionTypeInfoUtil.isException(my, my));
        assertTrue(ExceptionTypeInfoUtil.isException(my, TypeInfos.EXCEPTION));
        assertFalse(ExceptionTypeInfoUtil.isException(my, TypeInfos.OBJECT));
    }

    @Test
    public void illegalSuperTypes() {
        f.add(src, null, classUnit("Fin2", null), mods(PUBLIC));
        f.add(src, null, classUnit("Abs", null), mods(PUBLIC, ABSTRACT));
        String msg = "Non-virtual and non-abstract type cannot be extended: ";
        // A public non-virtual class cannot be extended, yet it stays recorded as the super type.
        check(add(classUnit("C1", ref("Fin2"))), "Fin2", "[]", msg + "Fin2");
        check(add(classUnit("C2", ref("Abs"))), "Abs", "[]");
        TypeInfo anon = add(CompilationUnit._AnonymousBlockUnit());
        f.add(src, anon, classUnit("AI", null), mods(PUBLIC));
        // Within an anonymous block, a non-virtual class may be extended.
        check(f.add(src, anon, classUnit("AJ", ref("AI")), mods(PUBLIC)), "AI", "[]");
        // Extending Object explicitly is refused; the super stays $app.Object.
        check(add(classUnit("C3", ref("Object"))), "$app.Object", "[]", msg + "Object");
        check(add(classUnit("C6Exception", ref("$app.Exception"))), "$app.Exception", "[]", msg + "$app.Exception");
        SourceFile file = SourceFile.builder().setFileBased(true).build();
        // From a file-based source, extending $app.Exception is accepted.
        check(f.add(file, null, classUnit("C7Exception", ref("$app.Exception")), mods(PUBLIC)), "$app.Exception", "[]");
    }

    @Test
    public void circularDefinitionKeepsOnlyResolvedParents() {
        TypeInfo x = add(classUnit("X", ref("Y")));
        TypeInfo y = add(classUnit("Y", ref("X")));
        // The type resolved first keeps its super; the second falls back to Object. Both report
        // the cycle.
        check(x, "Y", "[]", "Circular definition: Y");
        check(y, "Object", "[]", "Circular definition: X");
        // the cycle is blamed on the types above it, not on a later unrelated parent
        add(interfaceUnit("K", null));
        TypeInfo j = add(interfaceUnit("J", ref("K")));
        add(classUnit("V", ref("U")));
        add(classUnit("U", ref("V")));
        // W keeps V and its valid interface J, and the error names V.
        check(add(classUnit("W", ref("V"), ref("J"))), "V", "[J]", "Circular definition: V");
        // J is not touched by W's cycle.
        check(j, "Object", "[K]");
    }

    @Test
    public void batchableMustBeTopLevel() {
        TypeInfo outer = add(classUnit("Outer", null));
        TypeRef batchable = ref("Database.Batchable", ref("SObject"));
        // A nested class implementing Database.Batchable is reported but keeps the interface.
        check(f.add(src, outer, classUnit("In1", null, batchable), mods(PUBLIC)), "$app.Object",
                "[Database.Batchable<SObject>]", "Database.Batchable must be implemented by a top-level class");
        // Other generic interfaces are fine on nested classes; Iterator resolves to
        // System.Iterator.
        check(f.add(src, outer, classUnit("In2", null, ref("Iterator", ref("String"))), mods(PUBLIC)), "$app.Object",
                "[System.Iterator<String>]");
        check(add(classUnit("Top", null, batchable)), "$app.Object", "[Database.Batchable<SObject>]");
    }

    @Test
    public void typeWithErrorsGetsObjectAndNoInterfaces() {
        add(classUnit("A", null));
        add(interfaceUnit("I", null));
        TypeInfo c = add(classUnit("C", ref("A"), ref("I")));
        // A type that already has errors resolves to Object with no interfaces, and no further
        // message is added.
        errors.put(c, new SemanticException(Loc._SyntheticLoc(), "earlier"));
        check(c, "Object", "[]", "earlier");
    }

    @Test
    public void distanceIsNearestStepCountOverResolvedTables() {
        TypeInfo i = add(interfaceUnit("I", null));
        TypeInfo j = add(interfaceUnit("J", ref("I")));
        TypeInfo p = add(classUnit("P", null, ref("J")));
        TypeInfo q = add(classUnit("Q", ref("P"), ref("I")));
        Distance d = Distance.get();
        assertEquals(0, d.getDistance(q, q, q));
        assertEquals(-1, d.getDistance(q, q, i));
        ParentTableFactory.resolve(errors, f.symbols, q);
        assertEquals(1, d.getDistance(q, q, i));
        assertEquals(2, d.getDistance(q, q, j));
        // $app.Object is 2 steps: q to P, then P to its implicit super.
        assertEquals(2, d.getDistance(q, q, InternalTypeInfos.APEX_OBJECT));
        // The middle argument is the start: P does not reach its subtype Q.
        assertEquals(-1, d.getDistance(q, p, q));
    }
}
