/*
 * Reaches its ViewerModel only through the shared Holder, so the model can be attached after the
 * host exists.
 */
package viewer;

/** Hosts a viewer; its model is set into the holder once it exists. */
public final class ViewerHost {
    public final support.Holder holder;

    public ViewerHost(support.Holder holder) {
        this.holder = holder;
    }
}
