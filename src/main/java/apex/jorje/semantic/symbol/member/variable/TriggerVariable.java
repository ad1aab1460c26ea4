package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * A trigger context variable such as Trigger.new, typed for the trigger's target.
 */
public class TriggerVariable implements Variable {
    private final String name;
    private final TypeInfo type;

    /**
     * Immutable; TriggerVariableMap creates one per target type and name and hands out the same
     * object afterwards.
     */
    public TriggerVariable(String name, TypeInfo type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public TypeInfo getType() {
        return type;
    }
}
