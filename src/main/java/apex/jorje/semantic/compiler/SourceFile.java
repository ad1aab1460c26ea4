/*
 * Describes one unit of source to compile with four fixed settings, built through a Builder.
 * builder starts from the defaults, the setters change any of them in any order, and build copies
 * the current values into a new SourceFile.
 */
package apex.jorje.semantic.compiler;

import apex.jorje.services.Version;

/**
 * One source to compile: its namespace, its API version, whether it is trusted and whether it
 * comes from a file.
 */
public class SourceFile {
    private final Namespace namespace;
    private final Version version;
    private final boolean trusted;
    private final boolean fileBased;

    /**
     * Copies the builder's values, so later setter calls on the same builder leave an already
     * built SourceFile unchanged.
     */
    private SourceFile(Builder builder) {
        this.namespace = builder.namespace;
        this.version = builder.version;
        this.trusted = builder.trusted;
        this.fileBased = builder.fileBased;
    }

    /**
     * Defaults: the empty namespace, the current version, not trusted, not file-based.
     */
    public static Builder builder() {
        return new Builder();
    }

    public Namespace getNamespace() {
        return namespace;
    }

    public Version getVersion() {
        return version;
    }

    public boolean isTrusted() {
        return trusted;
    }

    public boolean isFileBased() {
        return fileBased;
    }

    public static class Builder {
        private Namespace namespace = Namespaces.EMPTY;
        private Version version = Version.CURRENT;
        private boolean trusted;
        private boolean fileBased;

        private Builder() {
        }

        public Builder setNamespace(Namespace namespace) {
            // Stored as given with no check, so a null here replaces the empty default.
            this.namespace = namespace;
            return this;
        }

        public Builder setVersion(Version version) {
            this.version = version;
            return this;
        }

        public Builder setTrusted(boolean trusted) {
            this.trusted = trusted;
            return this;
        }

        public Builder setFileBased(boolean fileBased) {
            this.fileBased = fileBased;
            return this;
        }

        /**
         * The builder can be reused, and each call makes a new SourceFile from the values it holds
         * at that moment.
         */
        public SourceFile build() {
            return new SourceFile(this);
        }
    }
}
