package apex.jorje.semantic.symbol.type;

import apex.jorje.services.Version;

/**
 * The built-in kind of a type, used to treat scalars and collections specially.
 */
public enum BasicType {
    APEX_OBJECT,
    OBJECT,
    JAVA,
    VOID,
    BLOB,
    BOOLEAN,
    DATE,
    DATE_TIME,
    DECIMAL,
    DOUBLE,
    ID,
    INTEGER,
    LONG,
    STRING,
    // The one scalar added after the lowest version.
    TIME(Version.V146),
    LIST,
    SET,
    MAP,
    SOBJECT,
    VF_COMPONENT;

    private final Version minVersion;

    /**
     * Kinds given no version are built-ins from V140, the lowest version.
     */
    BasicType() {
        this(Version.V140);
    }

    BasicType(Version minVersion) {
        this.minVersion = minVersion;
    }

    /**
     * The first version in which the type's name is a built-in.
     */
    public Version getMinVersion() {
        return minVersion;
    }
}
