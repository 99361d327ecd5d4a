package androidx.fragment.app;

/** A special effect (an animation) of a fragment operation. */
public class e_2 {
    public final EffectInfo c;

    public e_2(EffectInfo c) {
        this.c = c;
    }
}
