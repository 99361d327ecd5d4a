package androidx.fragment.app;

/** Ties an effect to the operation that waits for it. */
public final class EffectInfo {
    public final Operation a;

    public EffectInfo(Operation a) {
        this.a = a;
    }
}
