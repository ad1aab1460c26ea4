package apex.jorje.services;

/**
 * API versions of the language, in release order.
 */
public enum Version {
    /**
     * The constant order is the comparison order, so a new version goes last and CURRENT moves to
     * it.
     */
    V140,
    V146,
    V148,
    V156,
    V172,
    V178,
    V184,
    V188;

    /**
     * The newest version, reported by code that has no source of its own.
     */
    public static final Version CURRENT = V188;

    public boolean isGreaterThan(Version other) {
        // Uses declaration order, so a version is only equal to itself.
        return compareTo(other) > 0;
    }

    public boolean isGreaterThanOrEqual(Version other) {
        return compareTo(other) >= 0;
    }

    public boolean isLessThan(Version other) {
        return compareTo(other) < 0;
    }

    public boolean isLessThanOrEqual(Version other) {
        return compareTo(other) <= 0;
    }
}
