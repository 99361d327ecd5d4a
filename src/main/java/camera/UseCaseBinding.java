/*
 * Stores what a preview job fills in about its camera choice. resolve picks the camera: the first
 * entry in items whose id equals the config's and whose formats include the wanted format.
 */
package camera;

/** Binds a preview to one of the device's cameras. */
public final class UseCaseBinding {
    // Declared as Object: the preview job casts them to CameraInfoSet, MediaEntry and FormatSpec.
    public Object items;
    public Object primary;
    public Object resolved;
    public Object format;
    public media.MediaEntry current;
    public preview.ConfigState state;

    public UseCaseBinding(Object format) {
        this.format = format;
    }

    /** The camera that config names and that supports format; without one, primary. */
    public static media.MediaEntry resolve(preview.CameraConfig config, collect.CameraInfoSet items, media.MediaEntry primary, format.FormatSpec format) {
        for (Object item : items.entries) {
            media.MediaEntry entry = (media.MediaEntry) item;
            // formats.contains boxes format.format and compares by equals, so an int 35 matches a
            // listed Integer 35; the earliest matching entry wins.
            if (entry.id.equals(config.cameraId) && entry.formats.contains(format.format)) {
                return entry;
            }
        }
        // An empty items, or no entry matching both id and format, yields primary.
        return primary;
    }

    public void update(preview.ConfigState state) {
        // Replaces the state; the earlier one is dropped.
        this.state = state;
    }
}
