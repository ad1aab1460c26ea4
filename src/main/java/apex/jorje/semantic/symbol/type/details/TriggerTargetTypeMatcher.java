/*
 * Finds the type a code unit's trigger acts on. For a trigger it builds an unresolved class type
 * reference named by Constants.SCHEMA followed by the trigger's target, leaving resolution for
 * later; every other unit kind falls to the default, an already-resolved reference to the SObject
 * type.
 */
package apex.jorje.semantic.symbol.type.details;

import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.common.Constants;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.reference.TypeReference;
import apex.jorje.semantic.symbol.type.reference.TypeReferences;

import com.google.common.collect.ImmutableList;

import java.util.Optional;

class TriggerTargetTypeMatcher extends CompilationUnit.MatchBlockWithDefault<TypeReference> {
    public TypeReference _case(CompilationUnit.TriggerDeclUnit x) {
        return TypeReferences.createResolvable(TypeRef._ClassTypeRef(Optional.empty(), ImmutableList.of(Constants.SCHEMA, x.target), Optional.empty()));
    }

    protected TypeReference _default(CompilationUnit x) {
        return TypeReferences.createResolved(TypeInfos.SOBJECT);
    }
}
