/*
 * Derives the two names a compilation unit's type carries: an Apex name joined with dots and a
 * byte code name joined with slashes, with $ between an enclosing and a nested type. The public
 * create dispatches on the unit kind; triggers, enums, classes and interfaces go through the
 * private create, which builds both names from the enclosing type or the source file's namespace.
 * Anonymous blocks get a fixed pair and InvalidDeclUnit throws UnexpectedCodePathException. Only
 * triggers add TRIGGER_PREFIX, and only to the byte code name.
 */
package apex.jorje.semantic.symbol.type.naming;

import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.semantic.common.iterator.Pair;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.exception.UnexpectedCodePathException;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.UnitType;

import com.google.common.base.Strings;

public class TypeNameFactory {
    public static final String TRIGGER_PREFIX = "__sfdc_trigger/";
    public static final String ANONYMOUS_BLOCK_NAME = "anon";
    private static final String NO_PREFIX = "";

    private TypeNameFactory() {
    }

    public static Pair<String, String> create(final SourceFile sourceFile, final TypeInfo enclosingType, CompilationUnit unit) {
        // An enclosing type must share the source file's namespace; like the other asserts here,
        // this is checked only when assertions are enabled.
        assert enclosingType == null || sourceFile.getNamespace().equals(enclosingType.getNamespace()) : "namespace mismatch";
        return unit.match(new CompilationUnit.MatchBlock<Pair<String, String>>() {
            public Pair<String, String> _case(CompilationUnit.TriggerDeclUnit x) {
                assert enclosingType == null : "triggers cannot be an inner type";
                return TypeNameFactory.create(sourceFile, enclosingType, x.name.value, TRIGGER_PREFIX);
            }

            public Pair<String, String> _case(CompilationUnit.AnonymousBlockUnit ab) {
                assert enclosingType == null : "anonymous cannot be an inner type";
                // Both names are the bare constant, with no namespace prefix.
                return new Pair(ANONYMOUS_BLOCK_NAME, ANONYMOUS_BLOCK_NAME);
            }

            public Pair<String, String> _case(CompilationUnit.EnumDeclUnit x) {
                return TypeNameFactory.create(sourceFile, enclosingType, x.body.name.value, NO_PREFIX);
            }

            public Pair<String, String> _case(CompilationUnit.ClassDeclUnit x) {
                return TypeNameFactory.create(sourceFile, enclosingType, x.body.name.value, NO_PREFIX);
            }

            public Pair<String, String> _case(CompilationUnit.InterfaceDeclUnit x) {
                return TypeNameFactory.create(sourceFile, enclosingType, x.body.name.value, NO_PREFIX);
            }

            public Pair<String, String> _case(CompilationUnit.InvalidDeclUnit x) {
                throw new UnexpectedCodePathException();
            }
        });
    }

    private static Pair<String, String> create(SourceFile sourceFile, TypeInfo enclosingType, String name, String unitPrefix) {
        String apexName = createApexName(sourceFile, enclosingType, name);
        String byteCodeName = createByteCodeName(sourceFile, enclosingType, unitPrefix, name);
        return new Pair(apexName, byteCodeName);
    }

    private static String createApexName(SourceFile sourceFile, TypeInfo enclosingType, String className) {
        // Nested in a non-anonymous type, the enclosing Apex name is the prefix, e.g. Bar inside
        // ns.Foo gives ns.Foo.Bar; otherwise the namespace prefix applies, so a top-level Foo in
        // namespace ns gives ns.Foo.
        String prefix = enclosingType != null && enclosingType.getUnitType() != UnitType.ANONYMOUS ? enclosingType.getApexName() + Separator.DOT : getPrefix(sourceFile, Separator.DOT);
        return prefix + className;
    }

    private static String getPrefix(SourceFile sourceFile, Separator separator) {
        Namespace namespace = sourceFile.getNamespace();
        // A missing or empty namespace adds nothing, so the name stays bare.
        if (Namespace.isEmptyOrNull(namespace)) {
            return "";
        } else {
            // For the Namespaces.FLOW global with a module, the module's dots become the separator
            // too: global g and module a.b give g/a/b/ with SLASH; any other namespace gives just
            // its global plus the separator.
            return namespace.equalsGlobal(Namespaces.FLOW) && !Strings.isNullOrEmpty(namespace.getModule()) ? namespace.getGlobal() + separator + getFlowModuleName(namespace.getModule(), separator.value) + separator : namespace.getGlobal() + separator;
        }
    }

    private static String getFlowModuleName(String namespaceModule, String separator) {
        return namespaceModule.replace(".", separator);
    }

    private static String createByteCodeName(SourceFile sourceFile, TypeInfo enclosingType, String unitPrefix, String className) {
        // A unit prefix is allowed only on top-level units; in this class only triggers pass one,
        // and triggers are asserted not to be nested.
        assert enclosingType == null || unitPrefix.isEmpty();

        // Unlike the Apex name, an anonymous enclosing type is not skipped here: Bar inside ns/Foo
        // gives ns/Foo$Bar, and trigger T in ns gives TRIGGER_PREFIX followed by ns/T.
        String prefix = enclosingType == null ? getPrefix(sourceFile, Separator.SLASH) : enclosingType.getByteCodeName() + "$";
        return unitPrefix + prefix + className;
    }

    /**
     * toString returns the symbol, so a Separator can be concatenated straight into a name.
     */
    private static enum Separator {
        SLASH("/"),
        DOT(".");

        private final String value;

        private Separator(String value) {
            this.value = value;
        }

        public String toString() {
            return this.value;
        }
    }
}
