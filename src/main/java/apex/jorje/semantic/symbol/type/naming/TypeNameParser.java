/*
 * Recursive descent over a single string. The two static factories set the delimiter tokens (< >
 * and comma for Apex names; $$l, $$r and $$c for byte code names) and choose the Splitter that
 * breaks each identifier into namespace, enclosing and class parts. Each parse call reads one
 * identifier, then recurses for the first type argument at an opening token and for each further
 * argument at a separator. The cursor index and the nesting counter depth are instance state
 * shared by all recursive calls, so a parser is built fresh for each input.
 */
package apex.jorje.semantic.symbol.type.naming;

import apex.jorje.semantic.common.iterable.MoreIterables;

import com.google.common.base.CharMatcher;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Parses apex or byte code type names, including nested generic type arguments.
public class TypeNameParser {

    /**
     * '.', '/' and '$' count as identifier characters, so identifier must also check for the
     * delimiter tokens; comma, angle brackets and spaces end an identifier on their own.
     */
    private static final CharMatcher IDENTIFIER = CharMatcher.DIGIT
            .or(CharMatcher.is('/'))
            .or(CharMatcher.is('_'))
            .or(CharMatcher.is('.'))
            .or(CharMatcher.is('$'))
            .or(CharMatcher.inRange('a', 'z'))
            .or(CharMatcher.inRange('A', 'Z'));
    private final String typeName;
    private final String separator;
    private final String left;
    private final String right;
    private final Splitter splitter;
    /**
     * Raised at each opening token and lowered when an argument meets a closing token; it lets a
     * separator or closing token end an inner call while the same token at the top level is
     * rejected.
     */
    private int depth;
    private int index = 0;

    private TypeNameParser(String typeName, Splitter splitter, String separator, String left, String right) {
        this.typeName = typeName;
        this.splitter = splitter;
        this.depth = 0;
        this.separator = separator;
        this.left = left;
        this.right = right;
    }

    public static TypeNameParser.TypeName parseByteCodeName(String byteCodeName) {
        return new TypeNameParser(byteCodeName, new ByteCodeNameSplitter(), "$$c", "$$l", "$$r").parse();
    }

    public static TypeNameParser.TypeName parseApexName(String apexName) {
        return new TypeNameParser(apexName, new ApexNameSplitter(), ",", "<", ">").parse();
    }

    private String identifier() {
        StringBuilder builder = new StringBuilder();

        // Stops at the end of input, at a character outside IDENTIFIER, or where a delimiter token
        // begins; for byte code names this keeps $$l from being read as part of the name.
        while(index < typeName.length() && IDENTIFIER.matches(typeName.charAt(index)) && !isDelimiter(left) && !isDelimiter(right) && !isDelimiter(separator)) {
            builder.append(typeName.charAt(index));
            index++;
        }

        return builder.toString();
    }

    private boolean isDelimiter(String delimiter) {
        if(index + delimiter.length() - 1 >= typeName.length()) {
            return false;
        } else {
            for(int i = 0; i < delimiter.length(); ++i) {
                if(typeName.charAt(index + i) != delimiter.charAt(i)) {
                    return false;
                }
            }

            return true;
        }
    }

    private TypeNameParser.TypeName parse() {
        ImmutableList.Builder<TypeName> typeArguments = ImmutableList.builder();
        // The local typeName is this level's identifier; this.typeName remains the whole input,
        // used for bounds and error messages.
        String typeName = identifier();
        // split returns null when the identifier has no word characters, e.g. an empty one, so
        // info may be null.
        TypeName.Info info = splitter.split(typeName);
        boolean currentTypeArguments = false;

        while(index < this.typeName.length()) {
            if(isDelimiter(left)) {
                index += left.length();
                currentTypeArguments = true;
                depth++;
                // Example: for Map<String,Integer> the outer call reads Map, consumes <, and
                // recurses; the inner call reads String and stops at the comma, which the outer
                // call then consumes before recursing for Integer.
                typeArguments.add(parse());
            } else if(isDelimiter(right)) {
                if(currentTypeArguments) {
                    // This level opened the arguments, so it consumes the closing token; the child
                    // that met it first only lowered depth without consuming it.
                    index += right.length();
                } else {
                    // A closing token at the top level with no open arguments, as in Foo>, is
                    // malformed.
                    if(depth <= 0) {
                        throw new IllegalArgumentException("Invalid type name: " + this.typeName);
                    }

                    depth--;
                }
                break;
            } else {
                if(!isDelimiter(separator)) {
                    throw new IllegalArgumentException("Invalid type name: " + this.typeName);
                }

                if(currentTypeArguments) {
                    index += separator.length();
                    typeArguments.add(parse());
                } else {
                    // A separator outside any argument list, as in Foo,Bar, is rejected; inside
                    // one it is left for the enclosing call to consume.
                    if(depth <= 0) {
                        throw new IllegalArgumentException("Invalid type name: " + this.typeName);
                    }
                    break;
                }
            }
        }

        return new TypeName(info, typeName, typeArguments.build());
    }

    private interface Splitter {
        TypeName.Info split(String value);
    }

    private static class ApexNameSplitter implements Splitter {
        // Matches: Namespace.Enclosing.ClassName, Namespace.ClassName, ClassName
        private static final Pattern APEX_NAME = Pattern.compile("((\\w+)\\.)?((\\w+)\\.)?(\\w+)");

        private ApexNameSplitter() {
        }

        public TypeName.Info split(String value) {
            Matcher matcher = APEX_NAME.matcher(value);
            if(matcher.find()) {
                // Two-part names land in the namespace group: ns.Foo gives namespace ns and class
                // Foo with no enclosing name, and a single Foo gives namespace "".
                String namespace = MoreObjects.firstNonNull(matcher.group(2), "");
                return new TypeName.Info(namespace, matcher.group(4), matcher.group(5));
            } else {
                return null;
            }
        }
    }

    private static class ByteCodeNameSplitter implements Splitter {
        // Matches: Namespace/ClassName, Namespace/Class1$ClassName, Class, Class1$ClassName
        private static final Pattern BYTE_CODE_NAME = Pattern.compile("((\\w+)/)?((\\w+)/)?((\\w+)\\$)?(\\w+)");

        private ByteCodeNameSplitter() {
        }

        public TypeName.Info split(String value) {
            Matcher matcher = BYTE_CODE_NAME.matcher(value);
            if(matcher.find()) {
                // With two slash segments before the class, the second overrides the first as
                // namespace: x/ns/Outer$Inner gives namespace ns, enclosing Outer and class Inner.
                String namespace = MoreObjects.firstNonNull(matcher.group(2), "");
                namespace = MoreObjects.firstNonNull(matcher.group(4), namespace);
                return new TypeName.Info(namespace, matcher.group(6), matcher.group(7));
            } else {
                return null;
            }
        }
    }

    public static class TypeName {
        public final TypeName.Info info;
        public final String name;
        public final List<TypeName> arguments;

        /**
         * Leaves info null; since hash and equality use only name and arguments, such a node still
         * equals a parsed one with the same name and arguments.
         */
        public TypeName(String name, TypeNameParser.TypeName... arguments) {
            this(null, name, Arrays.asList(arguments));
        }

        public TypeName(TypeName.Info info, String name, List<TypeName> arguments) {
            this.info = info;
            this.name = name;
            this.arguments = arguments;
        }

        public int hashCode() {
            return Objects.hashCode(new Object[]{this.name, this.arguments});
        }

        public boolean equals(Object o) {
            if(this == o) {
                return true;
            } else if(o != null && this.getClass() == o.getClass()) {
                TypeName typeName = (TypeName)o;
                return Objects.equal(this.name, typeName.name) && Objects.equal(this.arguments, typeName.arguments);
            } else {
                return false;
            }
        }

        /**
         * Rendered with byte code delimiters whichever parser built it: Map with String and
         * Integer prints as Map$$lString$$cInteger$$r.
         */
        public String toString() {
            return TypeNameUtil.createByteCodeName(this.name, MoreIterables.toString(this.arguments));
        }

        public static class Info {
            public final String namespace;
            public final String enclosingName;
            public final String className;

            public Info(String namespace, String enclosingName, String className) {
                this.namespace = namespace;
                this.enclosingName = enclosingName;
                this.className = className;
            }

            /**
             * For Foo$Bar this is Foo; with no enclosing part it is the class name itself.
             */
            public String getTopLevelName() {
                return MoreObjects.firstNonNull(this.enclosingName, this.className);
            }
        }
    }
}
