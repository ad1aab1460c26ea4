/*
 * Declares the modifier constants as interface fields, which Java makes public, static and final,
 * so each is created once when this interface initializes. Each constant passes its keyword to
 * ModifierTypeInfo.create.
 */
package apex.jorje.semantic.symbol.type;

/**
 * Every modifier. LEGACY_DEFAULT_GETTER marks an accessor, getter or setter, that has the legacy
 * default visibility.
 */
public interface ModifierTypeInfos {
    /**
     * GLOBAL and VIRTUAL feed the modifier groups of the built-in types in TypeInfos and
     * InternalTypeInfos, so those constants depend on this interface being initialized first.
     */
    ModifierTypeInfo GLOBAL = ModifierTypeInfo.create("global");
    ModifierTypeInfo PUBLIC = ModifierTypeInfo.create("public");
    ModifierTypeInfo PROTECTED = ModifierTypeInfo.create("protected");
    ModifierTypeInfo PRIVATE = ModifierTypeInfo.create("private");
    ModifierTypeInfo STATIC = ModifierTypeInfo.create("static");
    ModifierTypeInfo FINAL = ModifierTypeInfo.create("final");
    ModifierTypeInfo TRANSIENT = ModifierTypeInfo.create("transient");
    ModifierTypeInfo ABSTRACT = ModifierTypeInfo.create("abstract");
    ModifierTypeInfo VIRTUAL = ModifierTypeInfo.create("virtual");
    ModifierTypeInfo HIDDEN = ModifierTypeInfo.create("hidden");
    ModifierTypeInfo BRIDGE = ModifierTypeInfo.create("bridge");
    ModifierTypeInfo EXPLICIT_STATEMENT_EXECUTED = ModifierTypeInfo.create("explicitStatementExecuted");
    ModifierTypeInfo LEGACY_DEFAULT_GETTER = ModifierTypeInfo.create("legacyDefaultGetter");
}
