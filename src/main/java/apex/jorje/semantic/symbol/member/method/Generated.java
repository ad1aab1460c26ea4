/*
 * Enumerates kinds of generated or user methods, each carrying five fixed boolean flags. Every
 * constant starts from the builder defaults (emitted, emitting additional code locations, and not
 * proxied, internal or user-defined) and overrides only the setters it calls. The constructor then
 * copies the builder's values into public final fields.
 */
package apex.jorje.semantic.symbol.member.method;

public enum Generated {
    ANONYMOUS(Builder.builder()),
    BUILT_IN(Builder.builder().setEmitted(false)),
    INTERNAL(Builder.builder().setInternal(true)),
    /**
     * Internal, and emits no additional code locations; its proxied setting equals the default.
     */
    BRIDGE(Builder.builder().setInternal(true).setEmitAdditionalCodeLocations(false).setProxied(false)),
    /**
     * USER and SYSTEM are both user-defined, but only USER is proxied.
     */
    USER(Builder.builder().setProxied(true).setUserDefined(true)),
    SYSTEM(Builder.builder().setUserDefined(true)),
    ANONYMOUS_PROXIED(Builder.builder().setProxied(true));

    public final boolean isProxied;
    public final boolean isInternal;
    public final boolean isUserDefined;
    public final boolean isEmitted;
    public final boolean emitAdditionalCodeLocations;

    private Generated(Builder builder) {
        this.isEmitted = builder.isEmitted;
        this.isProxied = builder.isProxied;
        this.isInternal = builder.isInternal;
        this.isUserDefined = builder.isUserDefined;
        this.emitAdditionalCodeLocations = builder.emitAdditionalCodeLocations;
    }

    /**
     * Used only while the enum constants are built; each setter returns the same builder so that
     * calls chain.
     */
    private static class Builder {
        private boolean isEmitted = true;
        private boolean isProxied = false;
        private boolean isInternal = false;
        private boolean isUserDefined = false;
        private boolean emitAdditionalCodeLocations = true;

        public static Builder builder() {
            return new Builder();
        }

        public Builder setProxied(boolean isProxied) {
            this.isProxied = isProxied;
            return this;
        }

        public Builder setInternal(boolean isInternal) {
            this.isInternal = isInternal;
            return this;
        }

        public Builder setUserDefined(boolean isUserDefined) {
            this.isUserDefined = isUserDefined;
            return this;
        }

        public Builder setEmitted(boolean isEmitted) {
            this.isEmitted = isEmitted;
            return this;
        }

        public Builder setEmitAdditionalCodeLocations(boolean emitAdditionalCodeLocations) {
            this.emitAdditionalCodeLocations = emitAdditionalCodeLocations;
            return this;
        }
    }
}
