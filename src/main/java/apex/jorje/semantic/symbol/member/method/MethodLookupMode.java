package apex.jorje.semantic.symbol.member.method;

/**
 * Which kind of method a lookup wants: static methods, constructors, or instance methods.
 */
public enum MethodLookupMode {
    STATICS,
    CONSTRUCTORS,
    /**
     * StandardMethodTable counts a method as INSTANCE when it is neither static nor a constructor.
     */
    INSTANCE
}
