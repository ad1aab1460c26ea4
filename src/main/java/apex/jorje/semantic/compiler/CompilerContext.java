/*
 * Owns one compilation's tables for local variables, static context and field context. Each table
 * is created along with the context, and every getter call returns that same instance, so all
 * callers work on one shared object.
 */
package apex.jorje.semantic.compiler;

import apex.jorje.semantic.symbol.member.variable.LocalVariableTable;
import apex.jorje.semantic.symbol.resolver.FieldContext;
import apex.jorje.semantic.symbol.resolver.StaticContext;

/**
 * The mutable state of one compilation, shared by every lookup during it.
 */
public class CompilerContext {
    private final LocalVariableTable variables = new LocalVariableTable();
    private final StaticContext staticContext = new StaticContext();
    private final FieldContext fieldContext = new FieldContext();

    public LocalVariableTable variables() {
        return variables;
    }

    public StaticContext staticContext() {
        return staticContext;
    }

    public FieldContext fieldContext() {
        return fieldContext;
    }
}
