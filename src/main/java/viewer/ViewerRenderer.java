/*
 * refresh copies the cache's values into shown only while dirty is set, then clears the flag, so
 * repeated refreshes without a new change do nothing.
 */
package viewer;

import java.util.ArrayList;
import java.util.List;

/** Draws the cached content; redraws only after the cache has changed. */
public final class ViewerRenderer {
    public final ViewerState state;
    public boolean dirty;
    // What is on screen, in index order.
    public final List<ViewerContent> shown = new ArrayList<>();

    public ViewerRenderer(ViewerState state) {
        this.state = state;
    }

    public void refresh() {
        if (dirty) {
            // Clearing first replaces the old snapshot rather than appending to it: a cache of {1:
            // b, 2: a} makes shown exactly [b, a].
            shown.clear();
            shown.addAll(state.cache.entries.values());
            dirty = false;
        }
    }
}
