package androidx.fragment.app;

/** The platform's transition support; nothing is called on it here, it is only looked up. */
public class x0_2 {
}
