/*
 * Tests IdentifierValidator, which returns a Result whose error text explains why a name is
 * rejected and which is null when the name is accepted. Cases vary the unit's version and trust,
 * the kind of identifier and whether it is top-level. Together they show the character rules,
 * keywords, reserved names that depend on kind, basic type names reserved by version, and length
 * limits.
 */
package apex.jorje.semantic.symbol.member;

import static apex.jorje.semantic.Fixtures.*;
import static apex.jorje.semantic.symbol.member.IdentifierValidator.Type.*;
import static org.junit.Assert.*;

import apex.jorje.semantic.Fixtures;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.services.Version;
import com.google.common.base.Strings;
import org.junit.Test;

public class IdentifierValidatorTest {
    final Fixtures f = new Fixtures();
    /**
     * Two untrusted units, one at V140 and one at the current version, are the usual owners for
     * checks.
     */
    final TypeInfo v140 = unit("A", Version.V140, false), current = unit("B", Version.CURRENT, false);

    /**
     * Registers a global class in the empty namespace; trusted marks the source as trusted, which
     * changes the length rule.
     */
    TypeInfo unit(String name, Version version, boolean trusted) {
        return f.add(source(Namespaces.EMPTY, version, trusted), null, classUnit(name, null), ModifierGroups.GLOBAL);
    }

    /**
     * Passes the boolean as the top-level flag and returns only the error text.
     */
    static String check(TypeInfo t, String name, IdentifierValidator.Type type, boolean top) {
        return IdentifierValidator.get().validate(t, id(name), type, top).getError();
    }

    @Test
    public void validNamePasses() {
        assertNull(check(current, "_a1", CLASS, true));
    }

    @Test
    public void invalidCharactersAndKeywords() {
        // A leading digit, a hyphen and a double underscore are all reported as an invalid
        // character, with the name echoed back.
        for (String n : new String[] {"1a", "a-b", "a__b"}) {
            assertEquals("Invalid character in identifier: " + n, check(current, n, VARIABLE, false));
        }
        assertEquals("Identifier cannot be a keyword: new", check(current, "new", METHOD, false));
    }

    @Test
    public void reservedNames() {
        // Reservation depends on kind: switch is rejected as a variable but accepted as a method
        // name, and Page is rejected as a top-level class type but accepted as a variable.
        assertEquals("Identifier name is reserved: switch", check(current, "switch", VARIABLE, false));
        assertNull(check(current, "switch", METHOD, false));
        assertEquals("Identifier type is reserved: Page", check(current, "Page", CLASS, true));
        assertNull(check(current, "Page", VARIABLE, false));
    }

    @Test
    public void basicTypeNamesReservedFromTheirMinimumVersion() {
        // String is already reserved at V140 but Time is not; at V146 time is reserved even in
        // lower case, and the error echoes the name as written. Id is accepted as a variable at
        // the current version.
        assertEquals("Identifier name is reserved: String", check(v140, "String", VARIABLE, false));
        assertNull(check(v140, "Time", VARIABLE, false));
        assertEquals("Identifier name is reserved: time", check(unit("C", Version.V146, false), "time", VARIABLE, false));
        assertNull(check(current, "Id", VARIABLE, false));
    }

    @Test
    public void tooLong() {
        String n41 = Strings.repeat("a", 41), n256 = Strings.repeat("b", 256);
        // 41 characters is too long for a top-level class in an untrusted unit, but is accepted
        // for an inner class or in a trusted unit. 256 characters is rejected for inner classes
        // and methods alike.
        assertEquals("Identifier name is too long: " + n41, check(current, n41, CLASS, true));
        assertNull(check(current, n41, CLASS, false));
        assertNull(check(unit("T", Version.CURRENT, true), n41, CLASS, true));
        assertEquals("Identifier name is too long: " + n256, check(current, n256, CLASS, false));
        assertEquals("Identifier name is too long: " + n256, check(current, n256, METHOD, false));
    }
}
