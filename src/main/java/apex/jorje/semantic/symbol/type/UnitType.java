package apex.jorje.semantic.symbol.type;

/**
 * The kind of code unit that declares a type.
 */
public enum UnitType {
    CLASS,
    INTERFACE,
    ENUM,
    /**
     * InternalTypeInfos.TRIGGER is an INTERFACE unit, not a TRIGGER unit.
     */
    TRIGGER,
    ANONYMOUS
}
