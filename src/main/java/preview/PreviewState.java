/*
 * Carries one PreviewController, through which a kind-2 DispatchTask reaches the camera config and
 * the use-case binding it fills.
 */
package preview;

/** What a preview view holds: the controller that binds its camera. */
public final class PreviewState {
    public final control.PreviewController controller;

    public PreviewState(control.PreviewController controller) {
        this.controller = controller;
    }
}
