package apex.jorje.data.ast;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Optional;

/**
 * An unresolved type reference: a dotted class name with optional type arguments, or an array.
 */
public abstract class TypeRef {
    /**
     * The private constructor leaves ClassTypeRef and ArrayTypeRef as the only cases MatchBlock
     * must handle.
     */
    private TypeRef() {
    }

    /**
     * An absent javaRef is a plain reference; an absent typeArguments means no "<..>" was written,
     * which differs from a present empty list.
     */
    public static TypeRef _ClassTypeRef(
        Optional<Identifier> javaRef,
        List<Identifier> className,
        Optional<List<TypeRef>> typeArguments
    ) {
        return new ClassTypeRef(javaRef, className, typeArguments);
    }

    /**
     * One array level around heldType: "String[]" is an array ref holding ref("String").
     */
    public static TypeRef _ArrayTypeRef(TypeRef heldType) {
        return new ArrayTypeRef(heldType);
    }

    public abstract <T> T match(MatchBlock<T> block);

    public interface MatchBlock<T> {
        T _case(ClassTypeRef x);

        T _case(ArrayTypeRef x);
    }

    public static final class ClassTypeRef extends TypeRef {
        public final Optional<Identifier> javaRef;
        /**
         * One identifier per dotted part, such as [System, Id].
         */
        public final List<Identifier> className;
        public final Optional<List<TypeRef>> typeArguments;

        private ClassTypeRef(Optional<Identifier> javaRef, List<Identifier> className, Optional<List<TypeRef>> typeArguments) {
            this.javaRef = javaRef;
            this.className = ImmutableList.copyOf(className);
            this.typeArguments = typeArguments;
        }

        @Override
        public <T> T match(MatchBlock<T> block) {
            return block._case(this);
        }
    }

    public static final class ArrayTypeRef extends TypeRef {
        public final TypeRef heldType;

        private ArrayTypeRef(TypeRef heldType) {
            this.heldType = heldType;
        }

        @Override
        public <T> T match(MatchBlock<T> block) {
            return block._case(this);
        }
    }
}
