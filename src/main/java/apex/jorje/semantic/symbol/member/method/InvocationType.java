/*
 * The three ways a method can be invoked: static, virtual or special.
 */
package apex.jorje.semantic.symbol.member.method;

public enum InvocationType {
    STATIC, VIRTUAL, SPECIAL
}
