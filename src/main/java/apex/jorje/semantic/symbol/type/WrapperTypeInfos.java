/*
 * Holds a resolved generic type constant for System.ListIterator. It is an interface field, so it
 * is implicitly public, static and final. It is parented by Object and SYSTEM_ITERATOR, takes its
 * methods from ListIteratorMethods, and is parameterised by the single argument T.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.bcl.ListIteratorMethods;
import apex.jorje.semantic.compiler.Namespaces;

public interface WrapperTypeInfos {

    /**
     * Its basic type is LIST and it carries GLOBAL_HIDDEN modifiers.
     */
    GenericTypeInfo SYSTEM_LIST_ITERATOR = GenericTypeInfo.builder()
                                                          .setApexName("System.ListIterator")
                                                          .setByteCodeName("com/salesforce/api/fast/ListIterator")
                                                          .setParents(TypeInfos.OBJECT, InternalTypeInfos.SYSTEM_ITERATOR)
                                                          .setNamespace(Namespaces.SYSTEM)
                                                          .setMethods(ListIteratorMethods.METHODS)
                                                          .setTypeArguments(ArgumentTypeInfos.T)
                                                          .setBasicType(BasicType.LIST)
                                                          .setModifiers(ModifierGroups.GLOBAL_HIDDEN)
                                                          .buildResolved();

}
