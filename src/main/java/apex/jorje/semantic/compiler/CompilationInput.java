/*
 * Bundles the three services a compilation gets from its host: the type catalog, the permission
 * checks and the query validator. The constructor sets them once, and the getters only read them
 * afterwards.
 */
package apex.jorje.semantic.compiler;

import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.compiler.sfdc.QueryValidator;
import apex.jorje.semantic.compiler.sfdc.SymbolProvider;

/**
 * What the host hands to the compiler: its catalog of types, its permission checks and its query
 * validation.
 */
public class CompilationInput {
    private final SymbolProvider symbolProvider;
    private final AccessEvaluator accessEvaluator;
    private final QueryValidator queryValidator;

    /**
     * Each argument is stored as given, null included.
     */
    public CompilationInput(SymbolProvider symbolProvider, AccessEvaluator accessEvaluator, QueryValidator queryValidator) {
        this.symbolProvider = symbolProvider;
        this.accessEvaluator = accessEvaluator;
        this.queryValidator = queryValidator;
    }

    public SymbolProvider getSymbolProvider() {
        return symbolProvider;
    }

    public AccessEvaluator getAccessEvaluator() {
        return accessEvaluator;
    }

    public QueryValidator getQueryValidator() {
        return queryValidator;
    }
}
