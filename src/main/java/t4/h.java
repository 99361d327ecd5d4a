package t4;

/**
 * Kotlin's intrinsic checks, under the names the compiled code calls them by.
 */
public final class h {
    // Rejects a null argument for a non-null parameter, as Kotlin's parameter check does.
    public static void e(String name, Object value) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + name);
        }
    }

    // Null-safe equality: two nulls are equal.
    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
