/*
 * Builds a small Apex program by hand against one shared resolver and prints what the library
 * makes of it. First it registers two SObjects and declares classes, an interface and a trigger.
 * Then it resolves their parent tables and looks up types, variables, a method and identifiers.
 * Last it builds bridge methods and a property for Sub and emits them through ASM. Order matters:
 * every type is added to the resolver by declare before any lookup, methods and the property are
 * resolved before they are emitted, and the class header is visited before the Emitter writes
 * members.
 */
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.*;
import static apex.jorje.semantic.symbol.type.UnitType.*;

import apex.jorje.data.*;
import apex.jorje.data.ast.*;
import apex.jorje.semantic.ast.*;
import apex.jorje.semantic.ast.context.*;
import apex.jorje.semantic.ast.expression.*;
import apex.jorje.semantic.ast.member.*;
import apex.jorje.semantic.ast.member.bridge.*;
import apex.jorje.semantic.ast.modifier.*;
import apex.jorje.semantic.ast.statement.*;
import apex.jorje.semantic.ast.visitor.*;
import apex.jorje.semantic.common.initializer.*;
import apex.jorje.semantic.compiler.*;
import apex.jorje.semantic.compiler.sfdc.*;
import apex.jorje.semantic.exception.*;
import apex.jorje.semantic.symbol.member.*;
import apex.jorje.semantic.symbol.member.method.*;
import apex.jorje.semantic.symbol.member.variable.*;
import apex.jorje.semantic.symbol.resolver.*;
import apex.jorje.semantic.symbol.type.*;
import apex.jorje.semantic.symbol.type.details.CodeUnitDetailsProvider.*;
import apex.jorje.semantic.symbol.type.naming.*;
import apex.jorje.semantic.symbol.type.parent.*;
import apex.jorje.services.exception.*;
import com.google.common.collect.*;
import java.io.*;
import java.util.*;
import org.objectweb.asm.*;
import org.objectweb.asm.util.*;

/** The caller's part: builds input by hand, calls the library, prints its results. */
public class Example {
    /**
     * Holds the SObjects registered at the start of main; it reaches the resolver through the
     * compilation input.
     */
    static final InMemorySymbolProvider provider = new InMemorySymbolProvider();
    /**
     * One resolver for the whole run: declare adds each type to it, and every later lookup goes
     * through it.
     */
    static final SymbolResolver symbols = new StandardSymbolResolver(new ApexCompiler(
            new CompilationInput(provider, new InMemoryAccessEvaluator(), new InMemoryQueryValidator())));
    /**
     * A single source shared by every declared type, both for naming and for its code unit
     * details.
     */
    static final SourceFile source = SourceFile.builder().build();

    static void out(Object line) { System.out.println(line); }
    /**
     * Every identifier built here sits at location 1:1.
     */
    static Identifier id(String name) { return Identifier._Identifier(Loc._RealLoc(1, 1), name); }
    static ModifierGroup mods(ModifierTypeInfo... m) { return ModifierGroup.builder().addModifiers(m).build(); }

    /**
     * Splits the dotted name at each dot: "Base.Inner" gives [Base, Inner], and ref("List",
     * ref("Account")) gives [List] with type arguments [Account]. With no arguments the type
     * arguments are left empty rather than set to an empty list.
     */
    static TypeRef ref(String dotted, TypeRef... args) {
        return TypeRef._ClassTypeRef(Optional.empty(), Arrays.stream(dotted.split("\\.")).map(Example::id).toList(),
            args.length == 0 ? Optional.empty() : Optional.of(List.of(args)));
    }

    /**
     * A null superclass becomes an empty Optional through ofNullable.
     */
    static CompilationUnit cls(String name, TypeRef superClass, TypeRef... interfaces) {
        return CompilationUnit._ClassDeclUnit(ClassDecl._ClassDecl(id(name), Optional.ofNullable(superClass), List.of(interfaces)));
    }

    /**
     * The name factory returns a pair whose left side becomes the Apex name and whose right side
     * the byte-code name. Parents start as an empty table and are filled later by
     * ParentTableFactory.resolve. The builder may already carry members, as it does for Base.
     */
    static TypeInfo declare(StandardTypeInfoImpl.Builder b, TypeInfo outer, CompilationUnit unit, UnitType kind, ModifierTypeInfo... m) {
        var names = TypeNameFactory.create(source, outer, unit);
        var type = b.setApexName(names.left).setByteCodeName(names.right).setUnitType(kind).setModifiers(mods(m))
                .setEnclosingType(outer).setCodeUnitDetails(t -> new SourceCodeUnitDetails(t, source, unit))
                .setParents(Initializers.ofInstance(new StandardParentTable())).buildResolved();
        symbols.add(type);
        return type;
    }

    /**
     * Top-level form: a fresh builder and no enclosing type.
     */
    static TypeInfo declare(CompilationUnit unit, UnitType kind, ModifierTypeInfo... m) {
        return declare(StandardTypeInfoImpl.builder(), null, unit, kind, m);
    }

    /**
     * Every method built here is public and marked as user-written; callers finish it with build
     * or hand it to MethodFactory.
     */
    static StandardMethodInfo.Builder method(TypeInfo t, String name, TypeInfo returnType, Parameter... parameters) {
        return StandardMethodInfo.builder().setDefiningType(t).setName(name).setReturnType(returnType).setParameters(parameters)
                .setModifiers(mods(PUBLIC)).setGenerated(Generated.USER);
    }

    /**
     * A resolved type prints as its Apex name with the byte-code name in brackets; otherwise the
     * calculated errors are printed.
     */
    static String show(TypeInfo t) {
        return t.isResolved() ? t.getApexName() + " [" + t.getByteCodeName() + "]" : "unresolved: " + UnresolvedErrorCalculator.getErrors(t);
    }

    public static void main(String[] args) {
        // Account gets a Name field of String type; Contact's Account field has Account's type,
        // which the contact.account.name lookup below walks through.
        var account = provider.registerSObject("Account", Map.of("Name", TypeInfos.STRING));
        var contact = provider.registerSObject("Contact", Map.of("Account", account));

        // public virtual class Base { Integer total(List<Account> rows) }
        var base = declare(StandardTypeInfoImpl.builder().setMethods(Initializers.memoize(t -> MethodTableFactory.create(method(t, "total", TypeInfos.INTEGER, Parameter.builder()
                .setDefiningType(t).setName("rows").setType(symbols.lookupTypeInfo(t, ref("List", ref("Account")))).build()).build()))),
                null, cls("Base", null), CLASS, PUBLIC, VIRTUAL);
        // Nested in Base, with no modifiers; it is later looked up as "Base.Inner" and is not in
        // the parent-resolution loop.
        declare(StandardTypeInfoImpl.builder(), base, cls("Inner", null), CLASS);
        var shape = declare(CompilationUnit._InterfaceDeclUnit(InterfaceDecl._InterfaceDecl(id("Shape"), Optional.empty())), INTERFACE, PUBLIC);
        // Sub extends Base and implements Shape, so its parent table should reflect both.
        var sub = declare(cls("Sub", ref("Base"), ref("Shape")), CLASS, PUBLIC);
        var orderException = declare(cls("OrderException", ref("Exception")), CLASS, PUBLIC);
        // A and B each name the other as their superclass; any errors resolution records for them
        // are printed in the loop.
        var a = declare(cls("A", ref("B")), CLASS, VIRTUAL);
        var b = declare(cls("B", ref("A")), CLASS, VIRTUAL);
        // The trigger's target is the Account SObject registered above.
        var trigger = declare(CompilationUnit._TriggerDeclUnit(id("AccountTrigger"), id("Account")), TRIGGER);

        out("== Parent tables");
        // Keeps each type's errors in the order they were recorded, so the printout follows that
        // order.
        var errors = LinkedHashMultimap.<TypeInfo, CompilationException>create();
        for (var t : List.of(base, shape, sub, orderException, a, b, trigger)) {
            ParentTableFactory.resolve(errors, symbols, t);
            out(t + ": super " + t.parents().superType() + ", interfaces " + t.parents().allInterfaces());
            errors.get(t).forEach(e -> out("  error: " + e.getMessage()));
        }

        out("== Type names");
        // Resolved once with Sub as the referencing type, then reused for printing and as the
        // argument type in the method signature.
        var rows = symbols.lookupTypeInfo(sub, ref("List", ref("Account")));
        // The names mix a lower-case built-in, a nested name, qualified names and one that matches
        // nothing; show prints errors for any that stay unresolved.
        for (var name : List.of("integer", "Base.Inner", "System.Id", "Schema.Account", "Nowhere")) {
            out(name + " -> " + show(symbols.lookupTypeInfo(sub, ref(name))));
        }
        out("List<Account> -> " + show(rows));
        out("String[] -> " + show(symbols.lookupTypeInfo(sub, TypeRef._ArrayTypeRef(ref("String")))));

        out("== Variables and a method");
        // Walks the identifiers account then name, starting from Contact in object context, and
        // prints each variable bound along the way.
        symbols.lookupVariableInfo(sub, IdentifierContext.OBJECT, contact, List.of(id("account"), id("name")))
                .forEach(v -> out("contact.account.name binds " + v.getName() + " : " + v.getType()));
        out("Trigger.new : " + show(symbols.getTriggerVariable(trigger, "new").getType()));

        // The name is written in upper case while Base declares total; the printed defining type
        // and name show which method matched.
        var total = symbols.lookupMethodInfo(sub, IdentifierContext.OBJECT, base, SignatureFactory.create("TOTAL", null, rows)).get();
        out("base.TOTAL(rows) -> " + total.getDefiningType() + "." + total.getName() + ", mangled " + total.getMangledName());

        out("== Identifiers");
        for (var name : List.of("orderTotal", "order__total")) {
            // The second name contains "__", which AccessorFactory relies on never appearing in a
            // source identifier.
            var r = IdentifierValidator.get().validate(sub, id(name), IdentifierValidator.Type.VARIABLE, false);
            out(name + " -> " + (r.hasError() ? r.getError() : "valid"));
        }

        out("== Sub's bridges and property");
        // A minimal node whose only meaningful answers are Sub as its defining type and location
        // 1:1; traversal, validation and emission do nothing.
        AstNode body = new AstNode() { // Sub's class body
            public <T extends Scope> void traverse(AstVisitor<T> v, T s) { }
            public void validate(SymbolResolver r, ValidationScope s) { }
            public void emit(Emitter e) { }
            public TypeInfo getDefiningType() { return sub; }
            public Loc getLoc() { return Loc._RealLoc(1, 1); }
        };
        // hashCode and equals on Sub, each with a simple statement as its body.
        var methods = List.of(MethodFactory.create(body, method(sub, "hashCode", TypeInfos.INTEGER), new SimpleStatement(body)),
                MethodFactory.create(body, method(sub, "equals", TypeInfos.BOOLEAN, Parameter.builder().setDefiningType(sub)
                        .setName("other").setType(TypeInfos.OBJECT).build()), new SimpleStatement(body)));
        // Each method is resolved before the bridge creator sees it.
        methods.forEach(m -> m.resolve(symbols));
        var bridges = new BridgeMethodCreator(body, methods);
        // Bridges are created against the resolver here and written later by bridges.emit.
        bridges.createMethods(symbols);

        // Sub's line 4, at "label": public String label { get; private set; }
        var at = Loc._RealLoc(4, 19);
        // Collects the problems the property finds; they are printed after emission.
        var problems = new Errors();
        // public String label with a bodiless getter that has no modifiers and a bodiless private
        // setter, all at 4:19. Because both accessors are declared, both are emitted.
        var property = new Property(problems, body, PropertyDecl._PropertyDecl(
                List.of(Modifier._Modifier(at, Modifier.Kind.PUBLIC)), ref("String"), Identifier._Identifier(at, "label"),
                Optional.of(PropertyGetter._PropertyGetter(at, List.of(), Optional.empty())),
                Optional.of(PropertySetter._PropertySetter(at, List.of(Modifier._Modifier(at, Modifier.Kind.PRIVATE)), Optional.empty()))));
        property.resolve(symbols);

        // COMPUTE_MAXS lets the writer compute stack and local sizes, replacing the zeros the
        // Emitter passes to visitMaxs.
        var writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        // The header is visited before the Emitter is made, as the Emitter expects; the class
        // takes Sub's byte-code name and extends java/lang/Object.
        writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, sub.getByteCodeName(), null, "java/lang/Object", null);
        var emitter = new Emitter(writer);
        // Bridges and the property's members go into the same class.
        bridges.emit(emitter);
        property.emit(emitter);
        // Must come before toByteArray so the class is complete.
        writer.visitEnd();
        // Reads the finished bytes back and prints their disassembly to standard output.
        new ClassReader(writer.toByteArray()).accept(new TraceClassVisitor(new PrintWriter(System.out)), 0);
        out("property errors: " + problems.getErrors());
        out("label encode(): " + property.getInfo().encode());
    }
}
