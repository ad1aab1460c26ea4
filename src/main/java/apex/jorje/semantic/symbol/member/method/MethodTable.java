/*
 * Defines a collection of MethodInfo entries. Methods are added with or without a duplicate check,
 * the table is resolved, and then it is searched by exact or approximate signature or listed as
 * all, constructors, statics or instance methods. EMPTY wraps one StandardMethodTable that is
 * resolved when the interface is initialized.
 */
package apex.jorje.semantic.symbol.member.method;

import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.common.initializer.Initializer;
import apex.jorje.semantic.common.initializer.Initializers;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.services.Version;

import com.google.common.base.Predicate;

import java.util.Collection;

public interface MethodTable {
    Initializer<MethodTable, TypeInfo> EMPTY = Initializers.ofInstance(new StandardMethodTable().resolve());
    Predicate<MethodInfo> CONSTRUCTORS_ONLY = MethodInfo::isConstructor;
    /**
     * A method counts as static exactly when its modifiers include STATIC.
     */
    Predicate<MethodInfo> STATICS_ONLY = method -> method.getModifiers().has(ModifierTypeInfos.STATIC);

    Result<MethodInfo> getApproximate(Version applicableVersion, Signature signature, MethodLookupMode mode);
    MethodInfo get(Signature signature);
    MethodInfo remove(Signature signature);

    Result<Void> addNoDuplicatesAllowed(MethodInfo method);
    Result<Void> addDuplicatesAllowed(MethodInfo method);

    MethodTable resolve();
    boolean isResolved();

    Collection<MethodInfo> all();
    Collection<MethodInfo> constructors();
    Collection<MethodInfo> statics();
    Collection<MethodInfo> instance();
}
