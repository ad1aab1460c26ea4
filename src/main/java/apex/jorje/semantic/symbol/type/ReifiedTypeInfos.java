package apex.jorje.semantic.symbol.type;

/**
 * Collections over Object, to which Java method parameter types are normalized.
 */
public interface ReifiedTypeInfos {
    /**
     * Resolved, since each arity matches: List and Set take one argument, Map two, key first.
     * TypeInfos must be initialized before these.
     */
    TypeInfo OBJECT_LIST = GenericTypeInfoFactory.create(TypeInfos.LIST, TypeInfos.OBJECT);
    TypeInfo OBJECT_SET = GenericTypeInfoFactory.create(TypeInfos.SET, TypeInfos.OBJECT);
    TypeInfo STRING_TO_OBJECT_MAP = GenericTypeInfoFactory.create(TypeInfos.MAP, TypeInfos.STRING, TypeInfos.OBJECT);
}
