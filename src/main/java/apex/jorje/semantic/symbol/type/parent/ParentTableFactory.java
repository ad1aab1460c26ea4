package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.services.exception.CompilationException;

import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.util.Set;

/**
 * Provides factory methods for creating/calculating a {@link ParentTable}.
 * <p>
 * Use {@link #create(TypeInfo, Set)} when creating a {@link ParentTable} instance without also
 * having to calculate it. Use {@link #resolve(Multimap, SymbolResolver, TypeInfo)}
 * to fully resolve the parent table, adding any errors to the multimap.
 */
public class ParentTableFactory {
    private ParentTableFactory() {
        // DO NOT INSTANTIATE.
    }

    /**
     * The varargs array is copied into a mutable hash set, so duplicate interfaces collapse into
     * one entry.
     */
    public static ParentTable create(TypeInfo superType, TypeInfo... interfaces) {
        return create(superType, Sets.newHashSet(interfaces));
    }

    /**
     * The given super type and interfaces must already have resolved parent tables, or the
     * assertions in resolve fail; the super-visibility check is always turned on.
     */
    public static ParentTable create(TypeInfo superType, Set<TypeInfo> interfaces) {
        ParentTable table = new StandardParentTable();
        table.resolve(superType, interfaces, true);
        return table;
    }

    /**
     * A new calculator is made for each call, so the visited set and the cycle flag never carry
     * over between top-level resolutions.
     */
    public static void resolve(Multimap<TypeInfo, CompilationException> errors,
                               SymbolResolver symbols,
                               TypeInfo type) {
        final ParentTableCalculator calculator = new ParentTableCalculator(errors, symbols);
        calculator.resolve(type);
    }
}
