/*
 * Wraps one fragment for the store; the reference is fixed at construction.
 */
package androidx.fragment.app;

/** A fragment's state in the fragment store. */
public class FragmentStateManager {
    public final Fragment fragment;

    public FragmentStateManager(Fragment fragment) {
        this.fragment = fragment;
    }
}
