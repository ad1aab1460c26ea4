package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

/**
 * A field named on a list of SObjects, such as accounts.Name on List<Account>: the field of every
 * element, so its type is a List of the field's type.
 */
public class SObjectListPeelInfo implements Variable {
    private final TypeInfo listType;
    private final FieldInfo field;
    private final TypeInfo type;

    public SObjectListPeelInfo(TypeInfo listType, FieldInfo field) {
        this.listType = listType;
        this.field = field;
        // The type is fixed at construction. For example, a String field on a List<Account> gives
        // List<String>.
        this.type = GenericTypeInfoFactory.create(TypeInfos.LIST, field.getType());
    }

    public TypeInfo getListType() {
        return listType;
    }

    public FieldInfo getField() {
        return field;
    }

    @Override
    public String getName() {
        // The field's own name, such as Name for accounts.Name, not the list's.
        return field.getName();
    }

    @Override
    public TypeInfo getType() {
        return type;
    }
}
