package C4;

/**
 * Kotlin's string helpers, under the names the compiled code calls them by.
 */
public final class k_2 {
    // Blank: empty or only white space.
    public static boolean e(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    // Index of the last '.', or -1 when there is none.
    public static int f(String name) {
        return name.lastIndexOf('.');
    }

    public static boolean k(String text, String prefix) {
        return text.startsWith(prefix);
    }

    // The decimal number that text holds, or null when it holds anything else.
    public static Long m(String text) {
        try {
            return Long.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
