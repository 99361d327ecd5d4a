/*
 * Links a special effect back to the operation whose completion waits on it.
 */
package androidx.fragment.app;

/** Ties an effect to the operation that waits for it. */
public final class EffectInfo {
    public final Operation operation;

    public EffectInfo(Operation operation) {
        this.operation = operation;
    }
}
