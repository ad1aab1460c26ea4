package apex.jorje.semantic.symbol.member.method;

import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.common.VoidResult;
import apex.jorje.semantic.symbol.resolver.Distance;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import com.google.common.collect.FluentIterable;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Methods keyed by signature (name ignoring case plus equivalent parameter types), in insertion
 * order.
 */
public class StandardMethodTable implements MethodTable {
    /**
     * LinkedHashMap keeps insertion order, which decides iteration in getApproximate and in all(),
     * constructors(), statics() and instance().
     */
    private final Map<Signature, MethodInfo> methods = new LinkedHashMap<>();
    /**
     * Only ever set to true. Nothing in this table checks it.
     */
    private boolean resolved;

    /**
     * Overload resolution among the methods of the mode's kind only; falling back to another kind
     * is MultipleMethodTable's job. The version is not used: no method carries a version bound.
     * An exact match wins, else the one applicable method with the lowest total distance. No
     * candidate gives an empty result, a tie an error.
     */
    @Override
    public Result<MethodInfo> getApproximate(Version applicableVersion, Signature signature, MethodLookupMode mode) {
        List<TypeInfo> arguments = signature.getParameterTypes();
        MethodInfo best = null;
        // Starting at MAX_VALUE lets the first non-negative distance become the best.
        int bestDistance = Integer.MAX_VALUE;
        boolean ambiguous = false;

        for (MethodInfo method : methods.values()) {
            // Name, arity and kind are checked first, so no distance is computed for a method that
            // cannot apply.
            if (!method.getName().equalsIgnoreCase(signature.getName())
                || method.getParameterTypes().size() != arguments.size()
                || !isOfMode(method, mode)) {
                continue;
            }

            // Signatures are unique keys, so at most one method matches exactly. It wins even over
            // candidates already scored.
            if (isExactMatch(method, arguments)) {
                return Result.of(method);
            }
            int distance = getDistance(method, arguments);
            if (distance < 0) {
                continue;
            }
            if (distance < bestDistance) {
                best = method;
                bestDistance = distance;
                // A strictly lower distance clears an earlier tie. For example, distances 2, 2, 1
                // give the method at 1 and no error.
                ambiguous = false;
            } else if (distance == bestDistance) {
                // A tie only stands if no lower distance follows. For example, distances 1, 2, 1
                // are ambiguous.
                ambiguous = true;
            }
        }

        if (ambiguous) {
            return Result.error(I18nSupport.getLabel("method.ambiguous", signature));
        }
        // Empty when nothing matches name, arity and kind, or when no candidate accepts every
        // argument.
        return best == null ? Result.empty() : Result.of(best);
    }

    private static boolean isOfMode(MethodInfo method, MethodLookupMode mode) {
        switch (mode) {
            case STATICS:
                return STATICS_ONLY.apply(method);
            case CONSTRUCTORS:
                return CONSTRUCTORS_ONLY.apply(method);
            case INSTANCE:
            // Any mode other than STATICS or CONSTRUCTORS is treated as INSTANCE.
            default:
                return isInstance(method);
        }
    }

    private static boolean isInstance(MethodInfo method) {
        return !STATICS_ONLY.apply(method) && !CONSTRUCTORS_ONLY.apply(method);
    }

    private static boolean isExactMatch(MethodInfo method, List<TypeInfo> arguments) {
        for (int i = 0; i < arguments.size(); i++) {
            if (!TypeInfoEquivalence.isEquivalent(arguments.get(i), method.getParameterTypes().get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The sum of the argument-to-parameter distances, or -1 when some argument is not assignable.
     */
    private static int getDistance(MethodInfo method, List<TypeInfo> arguments) {
        int total = 0;
        for (int i = 0; i < arguments.size(); i++) {
            // No referencing type reaches the table; the method's own defining type stands in.
            int distance = Distance.get().getDistance(
                method.getDefiningType(), arguments.get(i), method.getParameterTypes().get(i));
            // One argument that is not assignable rules out the whole method.
            if (distance < 0) {
                return -1;
            }
            total += distance;
        }
        return total;
    }

    @Override
    public MethodInfo get(Signature signature) {
        return methods.get(signature);
    }

    @Override
    public MethodInfo remove(Signature signature) {
        return methods.remove(signature);
    }

    @Override
    public Result<Void> addNoDuplicatesAllowed(MethodInfo method) {
        // A method collides with one of the same name ignoring case and equivalent parameter
        // types, whatever its return type.
        if (methods.containsKey(method.getSignature())) {
            return VoidResult.error(I18nSupport.getLabel("method.already.exists", method.getSignature()));
        }
        methods.put(method.getSignature(), method);
        return VoidResult.of();
    }

    /**
     * Replaces the method with the same signature, if any.
     */
    @Override
    public Result<Void> addDuplicatesAllowed(MethodInfo method) {
        // On an existing key, LinkedHashMap keeps the old position and the old Signature key and
        // replaces only the method.
        methods.put(method.getSignature(), method);
        return VoidResult.of();
    }

    @Override
    public MethodTable resolve() {
        resolved = true;
        return this;
    }

    @Override
    public boolean isResolved() {
        return resolved;
    }

    @Override
    public Collection<MethodInfo> all() {
        // A snapshot: methods added later do not appear in a list already returned.
        return FluentIterable.from(methods.values()).toList();
    }

    @Override
    public Collection<MethodInfo> constructors() {
        return FluentIterable.from(methods.values()).filter(CONSTRUCTORS_ONLY).toList();
    }

    @Override
    public Collection<MethodInfo> statics() {
        return FluentIterable.from(methods.values()).filter(STATICS_ONLY).toList();
    }

    /**
     * Methods that are neither static nor constructors.
     */
    @Override
    public Collection<MethodInfo> instance() {
        return FluentIterable.from(methods.values()).filter(StandardMethodTable::isInstance).toList();
    }
}
