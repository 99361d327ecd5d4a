/*
 * Attaches to each effect the info that ties it to its waiting operation.
 */
package androidx.fragment.app;

/** A special effect (an animation) of a fragment operation. */
public class SpecialEffect {
    public final EffectInfo effectInfo;

    public SpecialEffect(EffectInfo effectInfo) {
        this.effectInfo = effectInfo;
    }
}
