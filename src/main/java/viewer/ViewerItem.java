/*
 * An immutable pair of index and content read through getters; a null content makes the kind-8
 * dispatch store the selection without caching or redrawing.
 */
package viewer;

/** An item at an index of the viewer; its content may not be loaded yet (null). */
public final class ViewerItem {
    public final int index;
    public final ViewerContent content;

    public ViewerItem(int index, ViewerContent content) {
        this.index = index;
        this.content = content;
    }

    public int getIndex() {
        return index;
    }

    public ViewerContent getContent() {
        return content;
    }
}
