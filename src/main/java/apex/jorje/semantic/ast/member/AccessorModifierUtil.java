/*
 * Works out the modifier group of a property's getter or setter. Both public entry points pass
 * calculate either the declared accessor's location and modifiers or, when the accessor is not
 * declared, the property name's location and no modifiers. calculate asks
 * calculateAccessorModifiers for a single visibility. If that reports an error, the error is
 * recorded and the visibility is recomputed as if the accessor declared none. The result is the
 * property's modifiers with every visibility removed and the chosen one added.
 */
package apex.jorje.semantic.ast.member;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Modifier;
import apex.jorje.data.ast.PropertyDecl;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.exception.Errors;
import apex.jorje.semantic.symbol.type.ModifierTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * The visibility of a property's accessors: the accessor's own, else the property's, else
 * LEGACY_DEFAULT_GETTER (for the setter too).
 */
public final class AccessorModifierUtil {
    /**
     * Every visibility this class swaps out. The order also decides which one wins when a property
     * holds several: visibilities() keeps this order and get(0) takes the first, so GLOBAL beats
     * PUBLIC.
     */
    private static final ModifierTypeInfo[] VISIBILITIES = {
        ModifierTypeInfos.LEGACY_DEFAULT_GETTER,
        ModifierTypeInfos.GLOBAL,
        ModifierTypeInfos.PUBLIC,
        ModifierTypeInfos.PROTECTED,
        ModifierTypeInfos.PRIVATE
    };

    // Narrowest first.
    private static final List<ModifierTypeInfo> WIDTH = ImmutableList.of(
        ModifierTypeInfos.PRIVATE,
        ModifierTypeInfos.PROTECTED,
        ModifierTypeInfos.PUBLIC,
        ModifierTypeInfos.GLOBAL
    );

    // An accessor wider than its property is an error from V156 on; older code units keep the
    // accessor's own visibility.
    private static final Version WIDER_ACCESSOR_ERROR_VERSION = Version.V156;

    private AccessorModifierUtil() {
    }

    /**
     * An undeclared getter places any error at the property name and, having no modifiers,
     * inherits the property's visibility.
     */
    public static ModifierGroup calculateGetterModifiers(Errors errors, ModifierGroup propertyModifiers, PropertyDecl body, Version version) {
        return calculate(
            errors,
            AccessorType.GETTER,
            propertyModifiers,
            body.getter.map(getter -> getter.loc).orElse(body.name.loc),
            body.getter.map(getter -> getter.modifiers).orElse(ImmutableList.of()),
            version
        );
    }

    public static ModifierGroup calculateSetterModifiers(Errors errors, ModifierGroup propertyModifiers, PropertyDecl body, Version version) {
        return calculate(
            errors,
            AccessorType.SETTER,
            propertyModifiers,
            body.setter.map(setter -> setter.loc).orElse(body.name.loc),
            body.setter.map(setter -> setter.modifiers).orElse(ImmutableList.of()),
            version
        );
    }

    /**
     * The result holds exactly one visibility. Given a group this class already calculated, it
     * gives that group's visibility again and no error.
     */
    public static Result<List<ModifierTypeInfo>> calculateAccessorModifiers(
        AccessorType type,
        ModifierGroup propertyModifiers,
        ModifierGroup accessorModifiers,
        Version version
    ) {
        List<ModifierTypeInfo> accessorVisibility = visibilities(accessorModifiers);
        List<ModifierTypeInfo> propertyVisibility = visibilities(propertyModifiers);

        // Two declared visibilities are rejected before any width check or fallback.
        if (accessorVisibility.size() > 1) {
            return Result.error(I18nSupport.getLabel("invalid.accessor.multiple.visibilities", label(type)));
        } else if (accessorVisibility.isEmpty()) {
            return Result.of(ImmutableList.of(
                propertyVisibility.isEmpty() ? ModifierTypeInfos.LEGACY_DEFAULT_GETTER : propertyVisibility.get(0)));
        } else if (!propertyVisibility.isEmpty()
            && WIDTH.indexOf(accessorVisibility.get(0)) > WIDTH.indexOf(propertyVisibility.get(0))
            && version.isGreaterThanOrEqual(WIDER_ACCESSOR_ERROR_VERSION)) {
            // Wider means a higher WIDTH index. A global getter on a public property gives 3 > 2
            // and fails from V156 on. A private getter on it gives 0 > 2, which is false, so it is
            // kept. LEGACY_DEFAULT_GETTER is absent from WIDTH, so indexOf gives -1 for it.
            return Result.error(I18nSupport.getLabel("invalid.accessor.wider.visibility", label(type)));
        }
        // Reached with one declared visibility that is either not wider, or wider in a code unit
        // older than V156.
        return Result.of(accessorVisibility);
    }

    /**
     * The property's modifiers with the accessor's visibility in place of the property's. An
     * error is reported into errors, and the accessor then takes the visibility it would have
     * had with none declared.
     */
    private static ModifierGroup calculate(
        Errors errors,
        AccessorType type,
        ModifierGroup propertyModifiers,
        Loc loc,
        List<Modifier> declared,
        Version version
    ) {
        ModifierGroup accessorModifiers = ModifierGroup.builder().setLoc(loc).addAstModifiers(declared).build();
        Result<List<ModifierTypeInfo>> result = calculateAccessorModifiers(type, propertyModifiers, accessorModifiers, version);
        if (result.hasError()) {
            // The error goes to the accessor's location, then the calculation runs again with an
            // empty group. With no declared visibility the retry cannot fail, so result.get()
            // below always has a value.
            errors.addError(loc, result.getError());
            result = calculateAccessorModifiers(type, propertyModifiers, ModifierGroup.builder().build(), version);
        }

        // Removing all of VISIBILITIES before adding leaves exactly one visibility. The other
        // property modifiers keep their order and the visibility goes last.
        return propertyModifiers.copy()
            .setLoc(loc)
            .removeModifiers(VISIBILITIES)
            .addModifiers(result.get().toArray(new ModifierTypeInfo[0]))
            .build();
    }

    private static List<ModifierTypeInfo> visibilities(ModifierGroup modifiers) {
        ImmutableList.Builder<ModifierTypeInfo> builder = ImmutableList.builder();
        for (ModifierTypeInfo visibility : VISIBILITIES) {
            if (modifiers.has(visibility)) {
                builder.add(visibility);
            }
        }
        return builder.build();
    }

    private static String label(AccessorType type) {
        return type == AccessorType.GETTER ? "get" : "set";
    }
}
