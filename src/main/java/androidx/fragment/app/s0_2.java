package androidx.fragment.app;

/** Fragment transitions; a holds the platform's transition support. */
public class s0_2 {
    public static final x0_2 a = new x0_2();
}
