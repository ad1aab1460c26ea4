package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Explains why a type did not resolve, naming each part that did not, as the user spelled it.
 */
public final class UnresolvedErrorCalculator {
    private UnresolvedErrorCalculator() {
    }

    /**
     * @return at least one message for an unresolved type.
     */
    public static List<String> getErrors(TypeInfo unresolvedType) {
        // Does not check isResolved itself, so a resolved non-generic type still gets one message.
        ImmutableList.Builder<String> errors = ImmutableList.builder();
        addErrors(errors, unresolvedType);
        return errors.build();
    }

    private static void addErrors(ImmutableList.Builder<String> errors, TypeInfo type) {
        // A non-generic type gives one message naming it. A generic type recurses into its
        // unresolved parts instead.
        type.accept(new TypeInfoVisitor.Default<Void>() {
            @Override
            protected Void _default(TypeInfo type) {
                errors.add(message(type));
                return null;
            }

            @Override
            public Void visit(GenericTypeInfo type) {
                List<String> partErrors = getPartErrors(type);
                // When every part resolved, the combination itself is wrong, for example a raw
                // List or String<Integer>.
                if (partErrors.isEmpty()) {
                    errors.add(message(type));
                } else {
                    errors.addAll(partErrors);
                }
                return null;
            }
        });
    }

    private static List<String> getPartErrors(GenericTypeInfo type) {
        ImmutableList.Builder<String> errors = ImmutableList.builder();
        TypeInfo base = type.getRootUnreifiedType();
        // Skipping the type itself keeps a generic that is its own root from recursing forever.
        if (base != type && !base.isResolved()) {
            addErrors(errors, base);
        }
        // Each argument is checked on its own, so Map<Foo, Bar> with both unresolved gives two
        // messages.
        for (TypeInfo argument : type.getTypeArguments()) {
            if (!argument.isResolved()) {
                addErrors(errors, argument);
            }
        }
        return errors.build();
    }

    private static String message(TypeInfo type) {
        return I18nSupport.getLabel("invalid.unresolved.type", type.getApexName());
    }
}
