/*
 * Pairs a wanted camera id with its settings state, both fixed at construction; resolve compares
 * the id using String.equals.
 */
package preview;

/** The camera a preview wants (by id) and the settings to apply to it. */
public final class CameraConfig {
    public final String cameraId;
    public final ConfigState state;

    public CameraConfig(String cameraId, ConfigState state) {
        this.cameraId = cameraId;
        this.state = state;
    }

    public ConfigState getState() {
        return state;
    }
}
