/*
 * Links the renderer to the cache it copies from on refresh.
 */
package viewer;

/** The renderer's state: the content cached for drawing. */
public final class ViewerState {
    public final ViewerCache cache;

    public ViewerState(ViewerCache cache) {
        this.cache = cache;
    }
}
