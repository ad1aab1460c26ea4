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
    TIME,
    LIST,
    SET,
    MAP,
    SOBJECT,
    VF_COMPONENT;

    /**
     * The first version in which the type's name is a built-in; every basic type exists since the
     * lowest version.
     */
    public Version getMinVersion() {
        return Version.V140;
    }
}
