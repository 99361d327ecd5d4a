/*
 * Wraps one int so it can be passed by reference and updated in place.
 */
package containers;

public final class IntBox {
    // Mutable so that every holder of the box sees the same count.
    public int value;

    public IntBox(final int value) {
        this.value = value;
    }
}
