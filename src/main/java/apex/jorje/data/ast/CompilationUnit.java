/*
 * Models a source's top-level unit as a closed set of six cases, built through static factories
 * whose constructors are private. match calls the MatchBlock case for the unit's own class, so
 * callers handle every kind without casts. MatchBlockWithDefault routes every case to _default,
 * which lets a caller override only the kinds it cares about. The trigger, enum, class and
 * interface cases hold their parsed parts; the other two hold nothing.
 */
package apex.jorje.data.ast;

/**
 * The top-level unit of one source: a trigger, an anonymous block, an enum, a class, an interface,
 * or a unit that failed to parse.
 */
public abstract class CompilationUnit {
    /**
     * Private, so the six nested classes are the only kinds.
     */
    private CompilationUnit() {
    }

    public static CompilationUnit _TriggerDeclUnit(Identifier name, Identifier target) {
        return new TriggerDeclUnit(name, target);
    }

    /**
     * Each call makes a new field-less instance; equality stays identity, so two such units never
     * compare equal.
     */
    public static CompilationUnit _AnonymousBlockUnit() {
        return new AnonymousBlockUnit();
    }

    public static CompilationUnit _EnumDeclUnit(EnumDecl body) {
        return new EnumDeclUnit(body);
    }

    public static CompilationUnit _ClassDeclUnit(ClassDecl body) {
        return new ClassDeclUnit(body);
    }

    public static CompilationUnit _InterfaceDeclUnit(InterfaceDecl body) {
        return new InterfaceDeclUnit(body);
    }

    public static CompilationUnit _InvalidDeclUnit() {
        return new InvalidDeclUnit();
    }

    /**
     * Each subclass calls the case for its own type, so an added kind needs a new case in
     * MatchBlock and in MatchBlockWithDefault.
     */
    public abstract <T> T match(MatchBlock<T> block);

    public interface MatchBlock<T> {
        T _case(TriggerDeclUnit x);

        T _case(AnonymousBlockUnit x);

        T _case(EnumDeclUnit x);

        T _case(ClassDeclUnit x);

        T _case(InterfaceDeclUnit x);

        T _case(InvalidDeclUnit x);
    }

    /**
     * Every case falls back to _default unless overridden.
     */
    public abstract static class MatchBlockWithDefault<T> implements MatchBlock<T> {
        /**
         * Receives the unit typed as its base class; a subclass that overrides a specific case
         * bypasses it for that kind.
         */
        protected abstract T _default(CompilationUnit x);

        @Override
        public T _case(TriggerDeclUnit x) {
            return _default(x);
        }

        @Override
        public T _case(AnonymousBlockUnit x) {
            return _default(x);
        }

        @Override
        public T _case(EnumDeclUnit x) {
            return _default(x);
        }

        @Override
        public T _case(ClassDeclUnit x) {
            return _default(x);
        }

        @Override
        public T _case(InterfaceDeclUnit x) {
            return _default(x);
        }

        @Override
        public T _case(InvalidDeclUnit x) {
            return _default(x);
        }
    }

    /**
     * Holds the trigger's own name and the name of the object it fires on, such as Account.
     */
    public static final class TriggerDeclUnit extends CompilationUnit {
        public final Identifier name;
        public final Identifier target;

        private TriggerDeclUnit(Identifier name, Identifier target) {
            this.name = name;
            this.target = target;
        }

        @Override
        public <T> T match(MatchBlock<T> block) {
            return block._case(this);
        }
    }

    public static final class AnonymousBlockUnit extends CompilationUnit {
        private AnonymousBlockUnit() {
        }

        @Override
        public <T> T match(MatchBlock<T> block) {
            return block._case(this);
        }
    }

    public static final class EnumDeclUnit extends CompilationUnit {
        public final EnumDecl body;

        private EnumDeclUnit(EnumDecl body) {
            this.body = body;
        }

        @Override
        public <T> T match(MatchBlock<T> block) {
            return block._case(this);
        }
    }

    /**
     * Wraps the class header: name, superclass and interfaces.
     */
    public static final class ClassDeclUnit extends CompilationUnit {
        public final ClassDecl body;

        private ClassDeclUnit(ClassDecl body) {
            this.body = body;
        }

        @Override
        public <T> T match(MatchBlock<T> block) {
            return block._case(this);
        }
    }

    public static final class InterfaceDeclUnit extends CompilationUnit {
        public final InterfaceDecl body;

        private InterfaceDeclUnit(InterfaceDecl body) {
            this.body = body;
        }

        @Override
        public <T> T match(MatchBlock<T> block) {
            return block._case(this);
        }
    }

    public static final class InvalidDeclUnit extends CompilationUnit {
        private InvalidDeclUnit() {
        }

        @Override
        public <T> T match(MatchBlock<T> block) {
            return block._case(this);
        }
    }
}
