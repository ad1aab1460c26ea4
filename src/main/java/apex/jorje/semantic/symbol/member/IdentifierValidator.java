/*
 * Validates a proposed identifier against character rules, keyword and reserved-word lists, and a
 * length limit that depends on the kind of identifier. validate calls check and turns any outcome
 * other than VALID into an error result. That error's message is looked up from the Check's label,
 * with the identifier text as the argument. check runs its tests in a fixed order and returns at
 * the first failure, so a name that is both reserved and too long reports only RESERVED_NAME. The
 * shared instance from get holds no state; every word list is static.
 */
package apex.jorje.semantic.symbol.member;

import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.common.VoidResult;
import apex.jorje.semantic.common.iterable.CaseInsensitiveSet;
import apex.jorje.semantic.exception.UnexpectedCodePathException;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoTables;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.services.I18nSupport;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

public class IdentifierValidator {

    /**
     * Limit for methods, variables, constructors, triggers and URL mappings, and for type names
     * that are inner or trusted; a top-level untrusted type name uses MAX_CLASS_LENGTH (40)
     * instead.
     */
    static final int MAX_LENGTH = 255;

    /**
     * Rejected for every Type except METHOD, because check skips this set for methods.
     */
    static final Set<String> RESERVED = CaseInsensitiveSet.<String>builder()
        .add("array")
        .add("activate")
        .add("any")
        .add("autonomous")
        .add("begin")
        .add("bigDecimal")
        .add("bulk")
        .add("byte")
        .add("case")
        .add("cast")
        .add("char")
        .add("collect")
        .add("commit")
        .add("const")
        .add("default")
        .add("desc")
        .add("end")
        .add("export")
        .add("exception")
        .add("exit")
        .add("float")
        .add("goto")
        .add("group")
        .add("having")
        .add("hint")
        .add("int")
        .add("into")
        .add("inner")
        .add("import")
        .add("join")
        .add("loop")
        .add("number")
        .add("object")
        .add("outer")
        .add("of")
        .add("package")
        .add("parallel")
        .add("pragma")
        .add("retrieve")
        .add("rollback")
        .add("sort")
        .add("short")
        .add("super")
        .add("switch")
        .add("system")
        .add("synchronized")
        .add("transaction")
        .add("this")
        .add("then")
        .add("when")
        .build();

    /**
     * Rejected only when the identifier is a CLASS, INTERFACE or EXCEPTION; an ENUM with one of
     * these names passes this test.
     */
    static final Set<String> RESERVED_TYPE = CaseInsensitiveSet.<String>builder()
        .add("apexPages")
        .add("page")
        .build();

    /**
     * Types whose names remain usable as identifiers even though they name a known type;
     * isReservedBasic skips any type in this set.
     */
    static final Set<TypeInfo> VALID_SCALAR_AS_IDENTIFIERS = ImmutableSet.<TypeInfo>builder()
        .add(TypeInfos.ID)
        .build();

    private static final IdentifierValidator INSTANCE = new IdentifierValidator();

	/**
	 * Tested before the METHOD exemption in check, so these words are rejected for every Type,
	 * methods included.
	 */
	private static final Set<String> KEY_WORD = CaseInsensitiveSet.<String>builder()
			.add("trigger")
			.add("insert")
			.add("update")
			.add("upsert")
			.add("delete")
			.add("undelete")
			.add("merge")
			.add("new")
			.add("for")
			.build();

    private IdentifierValidator() {}

    public static IdentifierValidator get() {
        return INSTANCE;
    }

    /**
     * Returns the first failure in the order characters, keyword, reserved name, reserved type,
     * length. Example: "for" as a method gives KEYWORD, while "system" as a method skips the
     * reserved tests and is then checked only for length.
     */
    Check check(TypeInfo definingType, String name, Type type, boolean isTopLevel) {
        if (!hasValidCharacters(name)) {
            return Check.INVALID_CHARACTER;
        }

		if (KEY_WORD.contains(name)) {
			return Check.KEYWORD;
		}

        // Methods may use reserved names
        if (type != Type.METHOD &&
            (RESERVED.contains(name) || isReservedBasic(definingType, name))) {
            return Check.RESERVED_NAME;
        }

        if ((type == Type.CLASS || type == Type.INTERFACE || type == Type.EXCEPTION) &&
            RESERVED_TYPE.contains(name)) {
            return Check.RESERVED_TYPE;
        }

        // Example: a top-level untrusted class whose name has 41 characters exceeds 40 and gets
        // TOO_LONG, while the same name for an inner class is checked against 255 and passes.
        if (name.length() > getMaxLength(definingType, type, isTopLevel)) {
            return Check.TOO_LONG;
        }

        return Check.VALID;
    }

    /**
     * A "basic type" name is reserved if
     * a) it names a known type
     * b) AND the type is not contained in {@link #VALID_SCALAR_AS_IDENTIFIERS}
     * c) AND the defining type's version is at least the basic type's min version
     */
    private boolean isReservedBasic(TypeInfo definingType, String name) {
        // Is this a "basic type" like String, BigDecimal,
        // Date, Datetime, etc.
        TypeInfo type = TypeInfoTables.TYPES_BY_APEX_NAME.get(name);
        // A name that is not in the Apex type table gives null and is not reserved. A known type
        // also does not reserve the name if the defining code unit's version is below the type's
        // minimum version.
        return type != null &&
               !VALID_SCALAR_AS_IDENTIFIERS.contains(type) &&
               definingType.getCodeUnitDetails().getVersion().isGreaterThanOrEqual(type.getBasicType().getMinVersion());
    }

    /**
     * Example: "_a1" passes. "1a" fails at index 0, "a-b" fails on the hyphen, and "a__b" fails at
     * the second underscore; a single trailing underscore is allowed. Character.isLetter also
     * accepts non-ASCII letters.
     */
    boolean hasValidCharacters(String name) {
        if (name.isEmpty()) {
            return false;
        }

        char c;
        // Seeded with a non-underscore so that the first character can never count as following an
        // underscore.
        char lastChar = 'x'; // not meaningful
        for (int i=0; i < name.length(); ++i) {
            c = name.charAt(i);

            // Must start with a letter or underscore
            if (i == 0 && !Character.isLetter(c) && c != '_') {
                return false;
            }

            // Cannot contain anything other than a letter, digit, or underscore
            if (!Character.isLetterOrDigit(c) && c != '_') {
                return false;
            }

            if (lastChar == '_' && c == '_') {
                return false;
            }

            lastChar = c;
        }

        return true;
    }

    /**
     * Returns an empty success result for VALID; otherwise it returns an error result carrying the
     * message for the failing Check, with name.value passed as the message argument.
     */
    public Result<Void> validate(TypeInfo definingType, Identifier name, Type type, boolean isTopLevel) {
        Check check = check(definingType, name.value, type, isTopLevel);
        if (check != Check.VALID) {
            return VoidResult.error(I18nSupport.getLabel(check.getLabel(), name.value));
        }
        return VoidResult.of();
    }

    /**
     * The four type kinds depend on isTopLevel and the code unit's trusted flag, while the other
     * kinds always get MAX_LENGTH. Every current Type constant has a case, so the default branch
     * only catches constants added later.
     */
    private Integer getMaxLength(TypeInfo definingType, Type type, boolean isTopLevel) {
        switch (type) {
            case EXCEPTION:
            case ENUM:
            case CLASS:
            case INTERFACE:
                // Top level and not trusted
                if (isTopLevel && !definingType.getCodeUnitDetails().isTrusted()) {
                    return MAX_CLASS_LENGTH;
                }
                // Inner and/or trusted types can go up to the standard max
                return MAX_LENGTH;

            case METHOD:
            case VARIABLE:
            case CONSTRUCTOR:
            case TRIGGER:
            case URL_MAPPING:
                return MAX_LENGTH;

            default:
                throw new UnexpectedCodePathException();
        }
    }

    /**
     * Each failing outcome carries a message label key. VALID's label is empty, so calling
     * getLabel on VALID trips the assertion when assertions are enabled; validate never does so.
     */
    public enum Check {
        INVALID_CHARACTER("invalid.character.identifier"),
        RESERVED_NAME("invalid.reserved.name.identifier"),
        RESERVED_TYPE("invalid.reserved.type.identifier"),
        TOO_LONG("identifier.too.long"),
		KEYWORD("invalid.keyword.identifier"),
        VALID("");

        private final String label;

        Check(String label) {
            this.label = label;
        }

        /**
         * The assertion only runs when the JVM has assertions enabled; otherwise an empty label is
         * returned as is.
         */
        public String getLabel() {
            assert !Strings.isNullOrEmpty(label);
            return label;
        }
    }

    /**
     * Applies only to top-level, untrusted class, interface, enum and exception names.
     */
    @VisibleForTesting
    static final int MAX_CLASS_LENGTH = 40;

    /**
     * The kind of identifier being validated; it decides which reserved lists apply and which
     * length limit check uses.
     */
    public enum Type {
        METHOD,
        EXCEPTION,
        VARIABLE,
        CLASS,
        INTERFACE,
        CONSTRUCTOR,
        ENUM,
        TRIGGER,
        URL_MAPPING,
    }
}
