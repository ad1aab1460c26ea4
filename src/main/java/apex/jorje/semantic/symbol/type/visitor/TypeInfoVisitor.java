/*
 * Declares a visitor with one visit overload per TypeInfo class, each returning T, plus a Default
 * base whose seven overloads all forward to one abstract fallback. A subclass of Default overrides
 * only the kinds it treats differently, and every other kind reaches _default typed as the wider
 * TypeInfo.
 */
package apex.jorje.semantic.symbol.type.visitor;

import apex.jorje.semantic.symbol.type.ArgumentTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.InternalTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfo;
import apex.jorje.semantic.symbol.type.StandardAnnotationTypeInfo;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.VfComponentTypeInfo;

/**
 * One visit per kind of type; each kind's accept calls the overload for its own class.
 */
public interface TypeInfoVisitor<T> {
    T visit(StandardTypeInfoImpl type);

    T visit(GenericTypeInfo type);

    T visit(ArgumentTypeInfo type);

    T visit(InternalTypeInfo type);

    T visit(VfComponentTypeInfo type);

    T visit(StandardAnnotationTypeInfo type);

    T visit(ModifierTypeInfo type);

    /**
     * Sends every kind to _default unless the subclass overrides its visit.
     */
    abstract class Default<T> implements TypeInfoVisitor<T> {
        /**
         * Receives each kind the subclass leaves alone, so it must cope with any TypeInfo; a visit
         * overload added to the interface without a forwarder here must be implemented by every
         * concrete subclass of Default.
         */
        protected abstract T _default(TypeInfo type);

        @Override
        public T visit(StandardTypeInfoImpl type) {
            return _default(type);
        }

        @Override
        public T visit(GenericTypeInfo type) {
            return _default(type);
        }

        @Override
        public T visit(ArgumentTypeInfo type) {
            return _default(type);
        }

        @Override
        public T visit(InternalTypeInfo type) {
            return _default(type);
        }

        @Override
        public T visit(VfComponentTypeInfo type) {
            return _default(type);
        }

        @Override
        public T visit(StandardAnnotationTypeInfo type) {
            return _default(type);
        }

        @Override
        public T visit(ModifierTypeInfo type) {
            return _default(type);
        }
    }
}
