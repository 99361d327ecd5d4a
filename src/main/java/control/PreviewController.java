/*
 * Holds a config and its binding together; both are fixed at construction, though the binding's
 * own fields can still change.
 */
package control;

/** Pairs a preview's camera config with the binding that carries it out. */
public final class PreviewController {
    public final preview.CameraConfig config;
    public final camera.UseCaseBinding binding;

    public PreviewController(preview.CameraConfig config, camera.UseCaseBinding binding) {
        this.config = config;
        this.binding = binding;
    }
}
