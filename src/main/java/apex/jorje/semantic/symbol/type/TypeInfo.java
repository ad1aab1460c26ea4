package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.symbol.member.method.MethodTable;
import apex.jorje.semantic.symbol.member.variable.FieldTable;
import apex.jorje.semantic.symbol.type.naming.TypeNameProvider;
import apex.jorje.semantic.symbol.type.parent.ParentTable;
import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

import com.google.common.base.Equivalence;

import java.util.List;
import java.util.function.Function;

/**
 * A type known to the compiler. Instances are compared by identity; use
 * {@link TypeInfoEquivalence} to ask whether two instances name the same type.
 */
public interface TypeInfo extends TypeNameProvider {
    /**
     * Method references usable as mapping functions, for example to turn a list of types into
     * their names.
     */
    Function<TypeNameProvider, String> TO_APEX_NAME = TypeNameProvider::getApexName;
    Function<TypeNameProvider, String> TO_BYTE_CODE_NAME = TypeNameProvider::getByteCodeName;

    ParentTable parents();

    MethodTable methods();

    FieldTable fields();

    ModifierGroup getModifiers();

    CodeUnitDetails getCodeUnitDetails();

    /**
     * @return the type this one is declared in, or null for a top-level type.
     */
    TypeInfo getEnclosingType();

    /**
     * @return the type arguments, empty for a type that is not generic.
     */
    List<TypeInfo> getTypeArguments();

    <T> T accept(TypeInfoVisitor<T> visitor);

    /**
     * A Guava wrapper whose equals and hashCode follow an equivalence, not identity.
     * TypeInfoEquivalence.unwrapSet turns a set of them back into types.
     */
    Equivalence.Wrapper<TypeInfo> getEquivalenceWrapper();

    UnitType getUnitType();

    BasicType getBasicType();

    Namespace getNamespace();

    /**
     * GenericTypeInfoFactory and UnresolvedErrorCalculator both rely on this flag to decide
     * whether parts need reporting.
     */
    boolean isResolved();
}
