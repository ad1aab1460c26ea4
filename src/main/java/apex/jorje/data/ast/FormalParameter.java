/*
 * Immutable record of a declared parameter: its modifiers, type reference and name as written.
 */
package apex.jorje.data.ast;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * A declared method parameter.
 */
public final class FormalParameter {
    public final List<Modifier> modifiers;
    public final TypeRef type;
    public final Identifier name;

    private FormalParameter(List<Modifier> modifiers, TypeRef type, Identifier name) {
        // Copying keeps later changes to the caller's list out; Guava's copy rejects null
        // elements.
        this.modifiers = ImmutableList.copyOf(modifiers);
        this.type = type;
        this.name = name;
    }

    public static FormalParameter _FormalParameter(List<Modifier> modifiers, TypeRef type, Identifier name) {
        return new FormalParameter(modifiers, type, name);
    }
}
