package apex.jorje.semantic.symbol.type.common;

import apex.jorje.semantic.Fixtures;
import apex.jorje.semantic.ast.member.Parameter;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.exception.UnexpectedCodePathException;
import apex.jorje.semantic.symbol.type.*;
import apex.jorje.services.Version;
import java.util.List;
import org.junit.Test;

import static apex.jorje.semantic.Fixtures.*;
import static apex.jorje.semantic.symbol.type.ArgumentTypeInfos.*;
import static apex.jorje.semantic.symbol.type.TypeInfos.*;
import static apex.jorje.semantic.symbol.type.common.ArgumentTypeInfoConverter.*;
import static apex.jorje.semantic.symbol.type.common.GenericTypeInfoUtil.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

public class ArgumentTypeInfoConverterTest {
    static final TypeInfo IT = InternalTypeInfos.SYSTEM_ITERATOR;
    static TypeInfo g(TypeInfo b, TypeInfo... a) { return GenericTypeInfoFactory.create(b, a); }

    @Test
    public void convertsTypeArguments() {
        // A parameter typed List<K>, where K is still an unbound type variable.
        Parameter p = Parameter.builder().setDefiningType(OBJECT).setName("p").setType(g(LIST, K)).build();
        Parameter q = convertParameters(asList(p)).get(0);
        // Without a map, every type variable becomes Object. Name and defining type are kept.
        assertEquals(asList("p", "List<Object>", OBJECT), asList(q.getName(), q.getType().getApexName(), q.getDefiningType()));
        assertEquals("System.Iterator<Object>", convertType(g(IT, T)).getApexName());
        // Binds Map's variables to this instance's arguments: K to String, V to Integer.
        java.util.Map<com.google.common.base.Equivalence.Wrapper<? extends TypeInfo>, TypeInfo> map = getResolutionMap(asGenericType(g(MAP, STRING, INTEGER)), MAP);
        assertEquals("List<String>", convertParameters(map, asList(p)).get(0).getType().getApexName());
        // Substitution reaches nested arguments: Map<K, List<V>> becomes Map<String,
        // List<Integer>>.
        assertEquals("Map<String, List<Integer>>", convertType(map, g(MAP, K, g(LIST, V))).getApexName());
        try {
            // A variable missing from the map throws, and the message lists the known variables.
            convertType(map, g(MAP, K, g(LIST, T)));
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Could not convert type T. No Mapping found. Known types are: [K,V]", e.getMessage());
        }
        try {
            // The second argument must be the generic base type. An instantiated List<Integer> is
            // rejected.
            getResolutionMap(asGenericType(g(LIST, STRING)), g(LIST, INTEGER));
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("found a type of class: StandardTypeInfoImpl"));
        }
    }

    @Test
    public void listSetMapConversionDescendsOnlyIntoCollections() {
        TypeInfo it = g(IT, T);
        // Substitution descends only into List, Set and Map. Iterator<T> stays as is even inside a
        // Map, a bare T becomes Object, and String passes through.
        List<TypeInfo> r = convertListSetMapTypes(asList(g(LIST, g(SET, T)), g(MAP, K, it), it, T, STRING));
        assertEquals("List<Set<Object>>", r.get(0).getApexName());
        assertEquals(asList(OBJECT, it), r.get(1).getTypeArguments());
        assertEquals(asList(it, OBJECT, STRING), r.subList(2, 5));
    }

    @Test
    public void genericTypeChecks() {
        TypeInfo ls = g(LIST, STRING);
        // asGenericType returns the same instance for a generic type and throws for a plain one.
        assertSame(ls, asGenericType(ls));
        try {
            asGenericType(STRING);
            fail();
        } catch (UnexpectedCodePathException e) {
        }
        // getRootType strips arguments and returns a non-generic type unchanged.
        assertEquals(asList(LIST, LIST, STRING), asList(getRootType(ls), getRootType(LIST), getRootType(STRING)));
        assertEquals(asList(true, true, false, false), asList(isGenericType(ls), isGenericType(LIST), isGenericType(STRING), isGenericType(T)));
        // Only Iterator, base or instantiated, counts as a user generic interface here.
        assertEquals(asList(true, true, false, false, false), asList(isUserGenericInterface(g(IT, STRING)), isUserGenericInterface(IT),
                isUserGenericInterface(ls), isUserGenericInterface(InternalTypeInfos.TRIGGER), isUserGenericInterface(STRING)));
        // A type is reified only if no type variable appears at any depth.
        assertEquals(asList(true, true, false, false, false), asList(isReifiedType(g(MAP, STRING, g(LIST, ls))), isReifiedType(STRING),
                isReifiedType(T), isReifiedType(g(LIST, g(LIST, T))), isReifiedType(g(MAP, STRING, g(SET, V)))));
    }

    @Test
    public void typeParametersAllowedOnParameterizedUnitsAndOldOrTrustedInterfaces() {
        Fixtures f = new Fixtures();
        ModifierGroup none = ModifierGroup.builder().build();
        CodeUnitDetails cls = f.add(source(Namespaces.EMPTY, Version.V178, true), null, classUnit("C", null), none).getCodeUnitDetails();
        CodeUnitDetails old = f.add(source(Namespaces.EMPTY, Version.V178, false), null, interfaceUnit("I1", null), none).getCodeUnitDetails();
        CodeUnitDetails nu = f.add(source(Namespaces.EMPTY, Version.V184, false), null, interfaceUnit("I2", null), none).getCodeUnitDetails();
        CodeUnitDetails trusted = f.add(source(Namespaces.EMPTY, Version.V188, true), null, interfaceUnit("I3", null), none).getCodeUnitDetails();
        // A true first argument allows type parameters on any unit. Otherwise the class is
        // refused, the V178 interface allowed, and the V184 interface refused unless its source
        // was built with the last flag true (as at V188).
        assertEquals(asList(true, false, true, false, true), asList(typeParametersAllowed(true, cls), typeParametersAllowed(false, cls),
                typeParametersAllowed(false, old), typeParametersAllowed(false, nu), typeParametersAllowed(false, trusted)));
    }
}
