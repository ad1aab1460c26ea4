/*
 * Marks a source position as either a real line and column or the single synthetic position used
 * for generated code. The private constructor keeps these the only two kinds, and match hands each
 * one to the matching case of a MatchBlock.
 */
package apex.jorje.data;

/**
 * A source position: a real line and column, or a synthetic position for generated code.
 */
public abstract class Loc {
    /**
     * The single synthetic instance. SyntheticLoc does not override equals, so two synthetic
     * locations compare equal only because both are this instance.
     */
    private static final SyntheticLoc SYNTHETIC = new SyntheticLoc();

    /**
     * Private, so only the two nested classes can extend Loc.
     */
    private Loc() {
    }

    public static Loc _SyntheticLoc() {
        return SYNTHETIC;
    }

    public static Loc _RealLoc(int line, int column) {
        return new RealLoc(line, column);
    }

    public abstract <T> T match(MatchBlock<T> block);

    public interface MatchBlock<T> {
        T _case(RealLoc x);

        T _case(SyntheticLoc x);
    }

    public static final class RealLoc extends Loc {
        public final int line;
        public final int column;

        private RealLoc(int line, int column) {
            this.line = line;
            this.column = column;
        }

        @Override
        public <T> T match(MatchBlock<T> block) {
            return block._case(this);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof RealLoc)) {
                return false;
            }
            RealLoc other = (RealLoc) o;
            // Value equality: two RealLocs built separately for 4:19 are equal.
            return line == other.line && column == other.column;
        }

        @Override
        public int hashCode() {
            // For example, 4:19 hashes to 31 * 4 + 19 = 143.
            return 31 * line + column;
        }

        @Override
        public String toString() {
            return line + ":" + column;
        }
    }

    public static final class SyntheticLoc extends Loc {
        private SyntheticLoc() {
        }

        @Override
        public <T> T match(MatchBlock<T> block) {
            return block._case(this);
        }

        @Override
        public String toString() {
            return "synthetic";
        }
    }
}
