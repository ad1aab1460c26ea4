package apex.jorje.services;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Looks up user-facing messages by key and fills in their arguments.
 */
public final class I18nSupport {
    /**
     * Loaded once when the class initializes, so a missing bundle makes this class fail to
     * initialize.
     */
    private static final ResourceBundle MESSAGES = ResourceBundle.getBundle("apex.jorje.services.messages");

    private I18nSupport() {
    }

    /**
     * Throws MissingResourceException for an unknown key. Arguments are rendered with String.valueOf.
     */
    public static String getLabel(String key, Object... args) {
        // Arguments become strings first, so MessageFormat does no number or date formatting; a
        // null prints as "null".
        Object[] texts = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            texts[i] = String.valueOf(args[i]);
        }
        return MessageFormat.format(MESSAGES.getString(key), texts);
    }
}
