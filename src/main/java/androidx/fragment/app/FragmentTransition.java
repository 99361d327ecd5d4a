/*
 * Records, fixed at construction, whether a fragment transition is a pop.
 */
package androidx.fragment.app;

/** A fragment transition; isPop says whether it is a pop, which swaps the in and out fragments' roles. */
public class FragmentTransition {
    public final boolean isPop;

    public FragmentTransition(boolean isPop) {
        this.isPop = isPop;
    }
}
