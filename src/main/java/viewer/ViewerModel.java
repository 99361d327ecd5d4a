/*
 * Keeps the mutable selected id beside a fixed renderer; the kind-8 dispatch updates both.
 */
package viewer;

/** The viewer's selection and the renderer that draws its items. */
public final class ViewerModel {
    public String selectedId;
    public final ViewerRenderer renderer;

    public ViewerModel(ViewerRenderer renderer) {
        this.renderer = renderer;
    }
}
