/*
 * Records outcomes in the order they arrive.
 */
package app.dispatch;

import java.util.ArrayList;
import java.util.List;

/**
 * Hears a camera task's outcomes, one at a time or as a list, and keeps what it hears in order.
 */
public final class CaptureListener {
    public final List<Object> received = new ArrayList<>();

    public void onOutcome(core.CaptureOutcome outcome) {
        received.add(outcome);
    }

    public void onOutcomes(List<core.CaptureOutcome> outcomes) {
        // The list goes in as one element, not item by item, so a reader of received must check
        // each element's type.
        received.add(outcomes);
    }
}
