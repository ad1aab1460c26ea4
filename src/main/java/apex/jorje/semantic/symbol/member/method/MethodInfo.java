package apex.jorje.semantic.symbol.member.method;

import apex.jorje.semantic.ast.member.Parameter;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.symbol.member.MemberVisitor;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;

/**
 * A method as the symbol tables see it. Parameter i sits in JVM slot i + 1.
 */
public interface MethodInfo {
    /**
     * The name as written; getName and getCanonicalName differ only when an override binding sets
     * the canonical name.
     */
    String getName();

    /**
     * The name the body is emitted and called under; the name unless an override binding set it.
     */
    String getCanonicalName();

    /**
     * Mangled from getName and from getCanonicalName respectively, keeping the same pairing as the
     * unmangled getters.
     */
    String getMangledName();
    String getMangledCanonicalName();

    /**
     * The method-table key: compared by name ignoring case and by parameter types, never by return
     * type.
     */
    Signature getSignature();
    TypeInfo getReturnType();
    List<TypeInfo> getParameterTypes();
    List<Parameter> getParameters();

    /**
     * The interface method this method implements, or null. On a method of a parameterized
     * interface it is the generic original, whose own method interface is null.
     */
    MethodInfo getMethodInterface();

    Generated getGenerated();
    boolean isConstructor();
    boolean hasReturnValue();
    ModifierGroup getModifiers();
    TypeInfo getDefiningType();

    <T> T accept(MemberVisitor<T> visitor);
}
