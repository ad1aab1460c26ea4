/*
 * Immutable record of a property as written, with its accessors optional. AccessorFactory reads
 * the type and name for both accessors, and reads each accessor's presence to decide whether that
 * accessor is emitted or only built in.
 */
package apex.jorje.data.ast;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Optional;

/**
 * A property declaration. An absent accessor was not declared.
 */
public final class PropertyDecl {
    public final List<Modifier> modifiers;
    public final TypeRef type;
    public final Identifier name;
    /**
     * Present means a getter was written; AccessorFactory then marks the generated getter INTERNAL
     * instead of BUILT_IN.
     */
    public final Optional<PropertyGetter> getter;
    public final Optional<PropertySetter> setter;

    private PropertyDecl(
        List<Modifier> modifiers,
        TypeRef type,
        Identifier name,
        Optional<PropertyGetter> getter,
        Optional<PropertySetter> setter
    ) {
        // Copied so the declaration cannot change after it is built.
        this.modifiers = ImmutableList.copyOf(modifiers);
        this.type = type;
        this.name = name;
        this.getter = getter;
        this.setter = setter;
    }

    public static PropertyDecl _PropertyDecl(
        List<Modifier> modifiers,
        TypeRef type,
        Identifier name,
        Optional<PropertyGetter> getter,
        Optional<PropertySetter> setter
    ) {
        return new PropertyDecl(modifiers, type, name, getter, setter);
    }
}
