/*
 * Tracks an operation's pending effects and sets complete once the last of them is removed.
 */
package androidx.fragment.app;

import java.util.HashSet;
import java.util.Set;

/** A fragment operation; it is complete once none of its effects is still running. */
public final class Operation {
    public final Set<SpecialEffect> effects = new HashSet<>();
    public boolean complete;

    /** Marks effect complete. */
    public void completeEffect(SpecialEffect effect) {
        // An effect that is not pending (e.g. completed twice) must not complete the operation.
        if (effects.remove(effect) && effects.isEmpty()) {
            // With effects {a, b}, completing a leaves b pending; completing b empties the set and
            // sets complete, which is never reset.
            complete = true;
        }
    }
}
