/*
 * Two string helpers. join appends both parts to a shared builder and returns the builder's whole
 * text: with a builder already holding "a", join(builder, "b", "c") gives "abc". concat returns a
 * fresh string.
 */
package strings;

public final class Strings {
    // Appends to the caller's builder, so a caller can keep building on it.
    public static String join(final StringBuilder builder, final String first, final String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String concat(final String first, final String second) {
        return first + second;
    }
}
