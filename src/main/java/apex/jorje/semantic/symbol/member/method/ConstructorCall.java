/*
 * Classifies a name as SUPER, THIS or NONE using StringUtil, testing super first; a null name
 * throws IllegalArgumentException.
 */
package apex.jorje.semantic.symbol.member.method;

import apex.jorje.semantic.common.util.StringUtil;

public enum ConstructorCall {
    THIS, SUPER, NONE;

    public static ConstructorCall get(String name) {
        if (name == null) {
            throw new IllegalArgumentException("name cannot be null");
        }
        if (StringUtil.isSuper(name)) {
            return SUPER;
        } else if (StringUtil.isThis(name)) {
            return THIS;
        }
        return NONE;
    }
}
