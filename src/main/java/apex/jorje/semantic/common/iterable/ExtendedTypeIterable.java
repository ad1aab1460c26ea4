package apex.jorje.semantic.common.iterable;

import apex.jorje.semantic.symbol.type.TypeInfo;

import com.google.common.collect.AbstractIterator;

import java.util.Iterator;

/**
 * A type followed by its super types, nearest first. Interfaces are not included, and the walk
 * stops at a type whose parent table is not resolved yet.
 */
public class ExtendedTypeIterable implements Iterable<TypeInfo> {
    private final TypeInfo type;

    public ExtendedTypeIterable(TypeInfo type) {
        this.type = type;
    }

    @Override
    public Iterator<TypeInfo> iterator() {
        return new AbstractIterator<TypeInfo>() {
            // Each iterator starts again from type.
            private TypeInfo next = type;

            @Override
            protected TypeInfo computeNext() {
                if (next == null) {
                    return endOfData();
                }
                TypeInfo current = next;
                // A type with unresolved parents is still returned, but nothing past it is. A null
                // super type ends the walk.
                next = current.parents().isResolved() ? current.parents().superType() : null;
                return current;
            }
        };
    }
}
