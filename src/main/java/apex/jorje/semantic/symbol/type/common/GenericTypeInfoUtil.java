/*
 * Visitor-based helpers that tell GenericTypeInfo apart from other types and query generic
 * structure. Each method visits the given type once. The generic case is handled specially, and
 * every other type falls to a default result or an exception. isReifiedType recurses through type
 * arguments to find any remaining placeholder. typeParametersAllowed does not visit a type; it
 * decides from a flag and the code unit's kind, trust and version.
 */
package apex.jorje.semantic.symbol.type.common;

import apex.jorje.semantic.exception.UnexpectedCodePathException;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfo;
import apex.jorje.semantic.symbol.type.CodeUnitDetails;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;
import apex.jorje.services.Version;

public class GenericTypeInfoUtil {
    private GenericTypeInfoUtil() {
    }

    /**
     * Throws UnexpectedCodePathException for any non-generic type, so callers should check
     * isGenericType first.
     */
    public static GenericTypeInfo asGenericType(TypeInfo type) {
        return type.accept(new TypeInfoVisitor.Default<GenericTypeInfo>() {
            @Override
            protected GenericTypeInfo _default(TypeInfo type) {
                throw new UnexpectedCodePathException();
            }

            @Override
            public GenericTypeInfo visit(GenericTypeInfo type) {
                return type;
            }
        });
    }

    /**
     * Generics map to their root unreified type; any other type is its own root.
     */
    public static TypeInfo getRootType(TypeInfo type) {
        return type.accept(new TypeInfoVisitor.Default<TypeInfo>() {
            @Override
            protected TypeInfo _default(TypeInfo type) {
                return type;
            }

            @Override
            public TypeInfo visit(GenericTypeInfo type) {
                return type.getRootUnreifiedType();
            }
        });
    }

    /**
     * True only for a generic whose root is not file based and whose unit type is INTERFACE; all
     * non-generic types give false.
     */
    public static boolean isUserGenericInterface(TypeInfo type) {
        return type.accept(new TypeInfoVisitor.Default<Boolean>() {
            @Override
            protected Boolean _default(TypeInfo type) {
                return false;
            }

            @Override
            public Boolean visit(GenericTypeInfo type) {
                return !type.getRootUnreifiedType().getCodeUnitDetails().isFileBased()
                        && type.getUnitType() == UnitType.INTERFACE;
            }
        });
    }

    public static boolean isGenericType(TypeInfo type) {
        return type.accept(new TypeInfoVisitor.Default<Boolean>() {
            @Override
            protected Boolean _default(TypeInfo type) {
                return false;
            }

            @Override
            public Boolean visit(GenericTypeInfo type) {
                return true;
            }
        });
    }

    /**
     * The flag alone allows type parameters. Without it, only interface code units that are
     * trusted or whose version is at most V178 qualify. A non-interface unit with the flag false
     * always gives false.
     */
    public static boolean typeParametersAllowed(boolean hasApexParameterizedTypes, CodeUnitDetails codeUnit) {
        return hasApexParameterizedTypes
                || ((codeUnit.getType().getUnitType() == UnitType.INTERFACE)
                    && (codeUnit.isTrusted() || codeUnit.getVersion().isLessThanOrEqual(Version.V178)));
    }

    /**
     * False if a placeholder appears anywhere, at any depth. List<String> is reified, but
     * Map<String, List<T>> is not, because the recursion reaches T. Any other non-placeholder type
     * counts as reified.
     */
    public static boolean isReifiedType(final TypeInfo type) {
        return type.accept(new TypeInfoVisitor.Default<Boolean>() {
            @Override
            protected Boolean _default(TypeInfo type) {
                return true;
            }

            @Override
            public Boolean visit(GenericTypeInfo type) {
                for (TypeInfo argumentType : type.getTypeArguments()) {
                    if (!isReifiedType(argumentType)) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            public Boolean visit(ArgumentTypeInfo type) {
                return false;
            }
        });
    }
}
