/*
 * Tests how method names are mangled into byte-code-safe forms that encode the return and
 * parameter types, and which methods get mangled at all. The result depends on the Generated kind,
 * the constructor flag and whether generic types are involved. Generic interface methods get a
 * prefix built from the mangled interface name.
 */
package apex.jorje.semantic.symbol.member.method;

import apex.jorje.semantic.ast.member.ParameterUtil;
import apex.jorje.semantic.symbol.type.*;
import org.junit.Test;

import java.util.Arrays;

import static apex.jorje.semantic.symbol.member.method.Generated.*;
import static apex.jorje.semantic.symbol.type.TypeInfos.*;
import static org.junit.Assert.*;

public class MethodNameManglerTest {
    /**
     * List<String>, the generic type that makes a USER method's name mangled.
     */
    static final TypeInfo LS = GenericTypeInfoFactory.create(LIST, STRING);

    static StandardMethodInfo.Builder b(Generated g, TypeInfo ret, TypeInfo... ps) {
        // The name is always foo on OBJECT; only the generation kind, return type and parameter
        // types vary.
        return StandardMethodInfo.builder().setDefiningType(OBJECT).setName("foo").setGenerated(g).setReturnType(ret)
                .setParameters(ParameterUtil.toHidden(OBJECT, Arrays.asList(ps)));
    }

    @Test
    public void mangledNameOfGenericUserMethod() {
        MethodInfo m = b(USER, LS, INTEGER).setCanonicalName("bar").build();
        // The pattern is the name, _r plus the return type, then _ plus the index and type of each
        // parameter. The canonical form swaps in the canonical name bar.
        assertEquals("foo_rList$$lString$$r_0Integer", m.getMangledName());
        assertEquals("bar_rList$$lString$$r_0Integer", m.getMangledCanonicalName());
    }

    @Test
    public void whoIsMangledAndHow() {
        // Each special character maps to a $$ code: '.' to $$d, '<' to $$l, ", " to $$c, ':' to
        // $$o and '>' to $$r.
        assertEquals("System$$dMap$$lString$$cns$$oT$$r", MethodNameMangler.mangle("System.Map<String, ns:T>"));
        // SYSTEM methods are mangled even with plain types, and the raw List parameter is written
        // as List<T>.
        assertEquals("foo_rvoid_0Integer_1List$$lT$$r", b(SYSTEM, VOID, INTEGER, LIST).build().getMangledName());
        // A USER method with only plain types, any constructor, and any BRIDGE method keep the
        // bare name foo, even when List<String> appears.
        assertEquals("foo", b(USER, INTEGER, STRING).build().getMangledName());
        assertEquals("foo", b(USER, VOID, LS).setConstructor().build().getMangledName());
        assertEquals("foo", b(BRIDGE, LS, LS).setCanonicalName("bar").build().getMangledName());
        // The generic-interface form is the mangled interface name, _i and the method name; it
        // uses T for the raw interface and String once it is parameterized.
        assertEquals("Database$$dBatchable$$lT$$r_istart",
                MethodNameMangler.getGenericInterfaceMangled(InternalTypeInfos.DATABASE_BATCHABLE, "start"));
        assertEquals("Database$$dBatchable$$lString$$r_istart", MethodNameMangler.getGenericInterfaceMangled(
                GenericTypeInfoFactory.create(InternalTypeInfos.DATABASE_BATCHABLE, STRING), "start"));
    }
}
