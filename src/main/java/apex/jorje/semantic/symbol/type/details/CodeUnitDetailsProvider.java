/*
 * Supplies three CodeUnitDetails implementations that report a type's name, location, version and
 * source according to where its code unit comes from. SourceCodeUnitDetails keeps a parsed
 * compilation unit and computes its name and trigger target once, at construction, by matching
 * that unit with NameMatcher and TriggerTargetTypeMatcher. RecompiledCodeUnitDetails keeps a
 * SourceFile but no compilation unit, and NonSourceCodeUnitDetails keeps only the TypeInfo. Both
 * of those take the name from the type's Apex name, report a synthetic location, and throw
 * UnsupportedOperationException from the accessors whose data they lack.
 */
package apex.jorje.semantic.symbol.type.details;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.semantic.common.SfdcCalled;
import apex.jorje.semantic.common.initializer.Initializer;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.symbol.type.CodeUnitDetails;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.reference.TypeReference;
import apex.jorje.services.Location;
import apex.jorje.services.Version;

import com.google.common.base.MoreObjects;

public interface CodeUnitDetailsProvider {
    /**
     * Constructor reference, so initializing with a TypeInfo yields a NonSourceCodeUnitDetails for
     * that type.
     */
    Initializer<CodeUnitDetails, TypeInfo> NONE = NonSourceCodeUnitDetails::new;

    /**
     * Used when the parse tree is at hand; every accessor answers, location and trigger target
     * included, because the compilation unit is kept.
     */
    class SourceCodeUnitDetails implements CodeUnitDetails {
        private final TypeInfo type;
        private final SourceFile source;
        private final CompilationUnit compilationUnit;
        private final String name;
        private final TypeReference triggerType;

        public SourceCodeUnitDetails(TypeInfo type, SourceFile source, CompilationUnit compilationUnit) {
            this.type = type;
            this.source = source;
            this.compilationUnit = compilationUnit;
            // The match yields the declared identifier for triggers, classes, enums and
            // interfaces, the shared anonymous-block constant, or "invalid".
            this.name = compilationUnit.match(new NameMatcher());
            // A trigger gets a resolvable reference to its target qualified by Constants.SCHEMA;
            // any other unit kind gets the resolved SObject type.
            this.triggerType = compilationUnit.match(new TriggerTargetTypeMatcher());
        }

        public boolean isApexSourceBased() {
            return true;
        }

        public Loc getLoc() {
            // Computed from the compilation unit on each call instead of being stored.
            return Location.from(this.compilationUnit);
        }

        public String toString() {
            return MoreObjects.toStringHelper(this).add("type", this.type).toString();
        }

        public boolean isTrusted() {
            return this.source.isTrusted();
        }

        public SourceFile getSource() {
            return this.source;
        }

        public String getName() {
            return this.name;
        }

        public boolean isFileBased() {
            return this.source.isFileBased();
        }

        public Version getVersion() {
            return this.source.getVersion();
        }

        public TypeInfo getType() {
            return this.type;
        }

        public TypeReference getTriggerType() {
            return this.triggerType;
        }

        public CompilationUnit getCompilationUnit() {
            return this.compilationUnit;
        }
    }

    /**
     * Source-based details without a compilation unit: source, version and file-based queries go
     * through the SourceFile, but getTriggerType and getCompilationUnit throw, so callers needing
     * the tree must hold a SourceCodeUnitDetails.
     */
    @SfdcCalled
    class RecompiledCodeUnitDetails implements CodeUnitDetails {
        private final TypeInfo type;
        private final SourceFile source;

        public RecompiledCodeUnitDetails(TypeInfo type, SourceFile source) {
            this.type = type;
            this.source = source;
        }

        public boolean isApexSourceBased() {
            return true;
        }

        public SourceFile getSource() {
            return this.source;
        }

        public String getName() {
            // With no tree to match against, the name is whatever the TypeInfo reports as its Apex
            // name.
            return this.type.getApexName();
        }

        public boolean isTrusted() {
            return this.source.isTrusted();
        }

        public boolean isFileBased() {
            return this.source.isFileBased();
        }

        public Version getVersion() {
            return this.source.getVersion();
        }

        public TypeInfo getType() {
            return this.type;
        }

        public TypeReference getTriggerType() {
            throw new UnsupportedOperationException("Can't get Trigger Type for recompiled code unit");
        }

        public CompilationUnit getCompilationUnit() {
            throw new UnsupportedOperationException("Can't get CompilationUnit for recompiled code unit");
        }

        public Loc getLoc() {
            // Without a compilation unit there is no real position to report.
            return Loc._SyntheticLoc();
        }

        public String toString() {
            return MoreObjects.toStringHelper(this).add("type", this.type).toString();
        }
    }

    /**
     * Details for a type with no Apex source behind it, as built by NONE.
     */
    class NonSourceCodeUnitDetails implements CodeUnitDetails {
        private final TypeInfo type;

        public NonSourceCodeUnitDetails(TypeInfo type) {
            this.type = type;
        }

        public boolean isApexSourceBased() {
            return false;
        }

        public SourceFile getSource() {
            // isApexSourceBased returns false for this class, which callers can test first, since
            // this always throws.
            throw new UnsupportedOperationException("Can't get source for non source code unit");
        }

        public String getName() {
            return this.type.getApexName();
        }

        public boolean isTrusted() {
            return true;
        }

        public boolean isFileBased() {
            return false;
        }

        public Version getVersion() {
            // No source file supplies a version, so the current one is reported.
            return Version.CURRENT;
        }

        public TypeInfo getType() {
            return this.type;
        }

        public TypeReference getTriggerType() {
            throw new UnsupportedOperationException("Can't get Trigger Type for recompiled code unit");
        }

        public CompilationUnit getCompilationUnit() {
            throw new UnsupportedOperationException("Can't get CompilationUnit for non source code unit");
        }

        public Loc getLoc() {
            return Loc._SyntheticLoc();
        }

        public String toString() {
            return MoreObjects.toStringHelper(this).add("type", this.type).toString();
        }
    }
}
