package androidx.fragment.app;

/** A fragment transition; o says whether it is a pop, which swaps the in and out fragments' roles. */
public class n_2 {
    public final boolean o;

    public n_2(boolean o) {
        this.o = o;
    }
}
