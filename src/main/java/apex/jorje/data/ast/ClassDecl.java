package apex.jorje.data.ast;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Optional;

/**
 * A class declaration's header: its name, the class it extends and the interfaces it implements,
 * in declaration order.
 */
public final class ClassDecl {
    public final Identifier name;
    /**
     * Absent when there is no extends clause.
     */
    public final Optional<TypeRef> superClass;
    public final List<TypeRef> interfaces;

    private ClassDecl(Identifier name, Optional<TypeRef> superClass, List<TypeRef> interfaces) {
        this.name = name;
        this.superClass = superClass;
        // The copy is immutable, and Guava's copyOf throws NullPointerException on a null element.
        this.interfaces = ImmutableList.copyOf(interfaces);
    }

    public static ClassDecl _ClassDecl(Identifier name, Optional<TypeRef> superClass, List<TypeRef> interfaces) {
        return new ClassDecl(name, superClass, interfaces);
    }
}
