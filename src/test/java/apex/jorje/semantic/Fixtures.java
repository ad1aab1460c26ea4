/*
 * Test helpers that wire an in-memory symbol provider, access evaluator and query validator into a
 * compiler and a resolver, build AST pieces such as identifiers, dotted type references and class
 * or interface units, and register the user type a unit declares so tests can resolve against it.
 * The fields are per instance, so types added through one Fixtures are registered only with its
 * own symbols. Static helpers also make a node that stands for a type and emit a class file around
 * members written by a callback.
 */
package apex.jorje.semantic;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.ClassDecl;
import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.InterfaceDecl;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.common.initializer.Initializers;
import apex.jorje.semantic.common.iterator.Pair;
import apex.jorje.semantic.compiler.ApexCompiler;
import apex.jorje.semantic.compiler.CompilationInput;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.compiler.sfdc.InMemoryAccessEvaluator;
import apex.jorje.semantic.compiler.sfdc.InMemoryQueryValidator;
import apex.jorje.semantic.compiler.sfdc.InMemorySymbolProvider;
import apex.jorje.semantic.symbol.resolver.StandardSymbolResolver;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.type.details.CodeUnitDetailsProvider;
import apex.jorje.semantic.symbol.type.naming.TypeNameFactory;
import apex.jorje.semantic.symbol.type.parent.StandardParentTable;
import apex.jorje.services.Version;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * The caller's side for the tests: a resolver over the stubs/ stand-in, source files, compilation
 * units and the user types declared by them.
 */
public final class Fixtures {
    public final InMemorySymbolProvider provider = new InMemorySymbolProvider();
    public final InMemoryAccessEvaluator access = new InMemoryAccessEvaluator();
    /**
     * Java runs field initializers in textual order, so this line can read provider and access,
     * and the resolver below can read this compiler.
     */
    public final ApexCompiler compiler = new ApexCompiler(new CompilationInput(provider, access, new InMemoryQueryValidator()));
    public final StandardSymbolResolver symbols = new StandardSymbolResolver(compiler);

    public static SourceFile source(Namespace namespace, Version version, boolean trusted) {
        return SourceFile.builder().setNamespace(namespace).setVersion(version).setTrusted(trusted).build();
    }

    public static Identifier id(String name) {
        return Identifier._Identifier(Loc._RealLoc(1, 1), name);
    }

    /**
     * A dotted name, such as "ns.Outer.Inner", with type arguments when any are given.
     */
    public static TypeRef ref(String dottedName, TypeRef... typeArguments) {
        // split takes a regex, hence the escaped dot; "Outer.Inner" gives two identifiers, and no
        // arguments gives an empty Optional, which prints with no angle brackets.
        List<Identifier> names = Arrays.stream(dottedName.split("\\.")).map(Fixtures::id).collect(Collectors.toList());
        return TypeRef._ClassTypeRef(Optional.empty(), names,
                typeArguments.length == 0 ? Optional.empty() : Optional.of(Arrays.asList(typeArguments)));
    }

    public static CompilationUnit classUnit(String name, TypeRef superClass, TypeRef... interfaces) {
        // A null superclass becomes an empty Optional; with no interfaces the list is empty rather
        // than absent.
        return CompilationUnit._ClassDeclUnit(ClassDecl._ClassDecl(id(name), Optional.ofNullable(superClass), Arrays.asList(interfaces)));
    }

    public static CompilationUnit interfaceUnit(String name, TypeRef superInterface) {
        return CompilationUnit._InterfaceDeclUnit(InterfaceDecl._InterfaceDecl(id(name), Optional.ofNullable(superInterface)));
    }

    /**
     * The user type a unit declares, named by TypeNameFactory, with a parent table still to be
     * computed, registered with the resolver.
     */
    public TypeInfo add(SourceFile source, TypeInfo enclosingType, CompilationUnit unit, ModifierGroup modifiers) {
        // The left name becomes the Apex name and the right the byte code name, as the builder
        // calls below assign them.
        Pair<String, String> names = TypeNameFactory.create(source, enclosingType, unit);
        TypeInfo type = StandardTypeInfoImpl.builder()
                .setApexName(names.left)
                .setByteCodeName(names.right)
                .setNamespace(source.getNamespace())
                .setUnitType(unitType(unit))
                .setModifiers(modifiers)
                .setEnclosingType(enclosingType)
                .setCodeUnitDetails(t -> new CodeUnitDetailsProvider.SourceCodeUnitDetails(t, source, unit))
                .setParents(Initializers.ofInstance(new StandardParentTable()))
                .buildResolved();
        // Adds the type to this instance's resolver before returning it, so callers get a type
        // already registered.
        symbols.add(type);
        return type;
    }

    private static UnitType unitType(CompilationUnit unit) {
        // MatchBlockWithDefault lets class declarations and invalid units both fall to _default
        // and become CLASS, while trigger, anonymous, enum and interface units map to their own
        // kinds.
        return unit.match(new CompilationUnit.MatchBlockWithDefault<UnitType>() {
            @Override
            public UnitType _case(CompilationUnit.TriggerDeclUnit x) {
                return UnitType.TRIGGER;
            }

            @Override
            public UnitType _case(CompilationUnit.AnonymousBlockUnit x) {
                return UnitType.ANONYMOUS;
            }

            @Override
            public UnitType _case(CompilationUnit.EnumDeclUnit x) {
                return UnitType.ENUM;
            }

            @Override
            public UnitType _case(CompilationUnit.InterfaceDeclUnit x) {
                return UnitType.INTERFACE;
            }

            @Override
            protected UnitType _default(CompilationUnit x) {
                return UnitType.CLASS;
            }
        });
    }

    /**
     * A node standing for the type itself, as the defining node of its members (properties, bridges).
     */
    public static apex.jorje.semantic.ast.AstNode node(TypeInfo type) {
        // Traverse, validate and emit do nothing, so the node supplies only its defining type and
        // a synthetic location.
        return new apex.jorje.semantic.ast.AstNode() {
            public <T extends apex.jorje.semantic.ast.visitor.Scope> void traverse(apex.jorje.semantic.ast.visitor.AstVisitor<T> v, T s) { }
            public void validate(apex.jorje.semantic.symbol.resolver.SymbolResolver s, apex.jorje.semantic.ast.visitor.ValidationScope v) { }
            public void emit(apex.jorje.semantic.ast.context.Emitter e) { }
            public TypeInfo getDefiningType() { return type; }
            public Loc getLoc() { return Loc._SyntheticLoc(); }
        };
    }

    /**
     * The class file of a type: the header (public, over java/lang/Object, no stack map frames needed), then
     * the members that body emits; check it with CheckClassAdapter.verify.
     */
    public static byte[] emitClass(TypeInfo type, java.util.function.Consumer<apex.jorje.semantic.ast.context.Emitter> body) {
        // COMPUTE_MAXS sizes each method's stack and locals, so emitted bodies need not state
        // them.
        org.objectweb.asm.ClassWriter w = new org.objectweb.asm.ClassWriter(org.objectweb.asm.ClassWriter.COMPUTE_MAXS);
        // The internal class name comes from erasedByteCodeName, with no generic signature and no
        // interfaces.
        w.visit(org.objectweb.asm.Opcodes.V1_6, org.objectweb.asm.Opcodes.ACC_PUBLIC | org.objectweb.asm.Opcodes.ACC_SUPER,
                apex.jorje.semantic.symbol.type.naming.TypeNameUtil.erasedByteCodeName(type), null, "java/lang/Object", null);
        body.accept(new apex.jorje.semantic.ast.context.Emitter(w));
        // visitEnd must follow the body's members and come before toByteArray, which returns the
        // finished bytes.
        w.visitEnd();
        return w.toByteArray();
    }
}
