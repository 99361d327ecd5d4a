package androidx.fragment.app;

/** A fragment's state in the fragment store. */
public class E0_2 {
    public final H_2 c;

    public E0_2(H_2 c) {
        this.c = c;
    }
}
