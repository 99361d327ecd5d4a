package preview;

/** The settings of a CameraConfig that a binding applies; nothing here reads into them. */
public final class ConfigState {
}
