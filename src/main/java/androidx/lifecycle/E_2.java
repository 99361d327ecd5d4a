package androidx.lifecycle;

/** An observer of a B_2; only its identity matters when it is removed. */
public class E_2 {
}
