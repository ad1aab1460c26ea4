package apex.jorje.semantic.symbol.type;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.symbol.type.reference.TypeReference;
import apex.jorje.services.Version;

/**
 * Where a type comes from: its source, version and trust; see CodeUnitDetailsProvider for the
 * implementations.
 */
public interface CodeUnitDetails {
    boolean isApexSourceBased();

    Loc getLoc();

    boolean isTrusted();

    SourceFile getSource();

    String getName();

    boolean isFileBased();

    /**
     * MethodResolver reads the referencing type's version here to decide which methods are
     * visible.
     */
    Version getVersion();

    TypeInfo getType();

    TypeReference getTriggerType();

    CompilationUnit getCompilationUnit();
}
