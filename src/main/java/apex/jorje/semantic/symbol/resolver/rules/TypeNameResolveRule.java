package apex.jorje.semantic.symbol.resolver.rules;

import apex.jorje.semantic.symbol.resolver.StandardSymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.services.Version;

import java.util.List;

/**
 * One way of resolving a type name of a fixed number of parts, applicable to the versions in
 * [minVersion, maxVersion); a null bound is open.
 */
public abstract class TypeNameResolveRule {
    private final Version minVersion;
    private final Version maxVersion;

    /**
     * No bounds, so the rule applies to every version.
     */
    protected TypeNameResolveRule() {
        this(null, null);
    }

    protected TypeNameResolveRule(Version minVersion, Version maxVersion) {
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
    }

    /**
     * Receives the name parts already lower-cased; returns null to leave the name to the next rule.
     */
    public abstract TypeInfo lookup(StandardSymbolResolver symbols, TypeInfo referencingType, List<String> typeName);

    /**
     * Half-open range. With a minimum of V146 and no maximum, V146 and later match. A maximum of
     * V146 excludes V146 itself.
     */
    public boolean isApplicableToVersion(Version version) {
        return (minVersion == null || version.isGreaterThanOrEqual(minVersion))
            && (maxVersion == null || version.isLessThan(maxVersion));
    }
}
