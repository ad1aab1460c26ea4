/*
 * Names which accessor an accessor-visibility calculation is for.
 */
package apex.jorje.semantic.ast.member;

public enum AccessorType {
    GETTER,
    SETTER
}
