package apex.jorje.semantic.compiler;

/**
 * Holds the host's input and one compiler context for its whole life.
 */
public class ApexCompiler implements CompilerService {
    private final CompilationInput input;
    /**
     * One context per compiler, so every use of this compiler shares the same tables.
     */
    private final CompilerContext context = new CompilerContext();

    public ApexCompiler(CompilationInput input) {
        this.input = input;
    }

    public CompilationInput getInput() {
        return input;
    }

    public CompilerContext getCompilerContext() {
        return context;
    }
}
