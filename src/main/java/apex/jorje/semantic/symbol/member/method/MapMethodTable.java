/*
 * A method table for one map type; it records the map's key and value types when built. On
 * approximate lookup of a two-argument put, an argument equivalent to Decimal is swapped for
 * Double where the map's matching key or value type is Double. Every other call, including get,
 * goes to an inner StandardMethodTable unchanged.
 */
package apex.jorje.semantic.symbol.member.method;

import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.common.CollectionTypeInfoUtil;
import apex.jorje.services.Version;

import java.util.Collection;

public class MapMethodTable implements MethodTable {
    private final TypeInfo keyType;
    private final TypeInfo valueType;

    private final MethodTable methods;

    /**
     * The key and value types are read once from the map type. createForType builds this table
     * only for types that CollectionTypeInfoUtil.isMap accepts.
     */
    public MapMethodTable(TypeInfo mapType) {
        this.keyType = CollectionTypeInfoUtil.getKeyType(mapType);
        this.valueType = CollectionTypeInfoUtil.getValueType(mapType);
        this.methods = new StandardMethodTable();
    }

    @Override
    public Result<MethodInfo> getApproximate(Version applicableVersion,
                                             Signature signature,
                                             MethodLookupMode mode) {
        final Signature newSignature;
        // The name is compared ignoring case, and only calls with exactly two arguments are
        // rewritten.
        if (signature.getName().equalsIgnoreCase("put") &&
            signature.getParameterTypes().size() == 2) {
            // The key and value are decided separately. Example: for a map from Double to Decimal,
            // put(Decimal, Decimal) is looked up as put(Double, Decimal). For a map from Decimal
            // to Double, it becomes put(Decimal, Double).
            TypeInfo newPutKeyType = keyType.equals(TypeInfos.DOUBLE) &&
                TypeInfoEquivalence.isEquivalent(TypeInfos.DECIMAL, signature.getParameterTypes().get(0))
                ? TypeInfos.DOUBLE
                : signature.getParameterTypes().get(0);

            TypeInfo newPutValueType = valueType.equals(TypeInfos.DOUBLE) &&
                TypeInfoEquivalence.isEquivalent(TypeInfos.DECIMAL, signature.getParameterTypes().get(1))
                ? TypeInfos.DOUBLE
                : signature.getParameterTypes().get(1);

            // The name and return type come from the original signature; only the two parameter
            // types may change.
            newSignature = SignatureFactory.create(
                signature.getName(),
                signature.getReturnType(),
                newPutKeyType,
                newPutValueType);
        } else {
            newSignature = signature;
        }

        return methods.getApproximate(applicableVersion, newSignature, mode);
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
        return methods.addNoDuplicatesAllowed(method);
    }

    @Override
    public Result<Void> addDuplicatesAllowed(MethodInfo method) {
        return methods.addDuplicatesAllowed(method);
    }

    @Override
    public MethodTable resolve() {
        // Returns this wrapper, so later lookups still get the put rewrite.
        methods.resolve();
        return this;
    }

    @Override
    public boolean isResolved() {
        return methods.isResolved();
    }

    @Override
    public Collection<MethodInfo> all() {
        return methods.all();
    }

    @Override
    public Collection<MethodInfo> constructors() {
        return methods.constructors();
    }

    @Override
    public Collection<MethodInfo> statics() {
        return methods.statics();
    }

    @Override
    public Collection<MethodInfo> instance() {
        return methods.instance();
    }
}
