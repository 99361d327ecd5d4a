/*
 * Pairs a string key with its live data; both are fixed at construction and returned by plain
 * getters.
 */
package app.dispatch;

/** A keyed entry of a list; its live data may be absent. */
public final class KeyedEntry {
    public final String key;
    public final androidx.lifecycle.LiveData data;

    public KeyedEntry(String key, androidx.lifecycle.LiveData data) {
        this.key = key;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public androidx.lifecycle.LiveData getData() {
        return data;
    }
}
