/*
 * Gives focus and metering code one place to reach the camera. It submits built requests to the
 * session, registers callbacks in the set that hears every result, and hands out increasing ids
 * for session updates. Mode resolution checks a requested AE or AF mode against the modes the
 * characteristics list, so only a listed mode, or OFF, is returned.
 */
package camera;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;

import java.util.List;

/**
 * Controls the camera of one capture session: what the camera supports, its zoom, the callbacks
 * that hear its results, and the session that requests go through.
 */
public final class CameraControlSession {
    public final ZoomControl zoomControl;
    public final CameraCharacteristics characteristics;
    public final SessionCallbacks sessionCallbacks;
    public final session.CaptureSession session;
    /**
     * The last id handed out; 0 until the first update.
     */
    public long lastUpdateId;

    public CameraControlSession(ZoomControl zoomControl, CameraCharacteristics characteristics, SessionCallbacks sessionCallbacks, session.CaptureSession session) {
        this.zoomControl = zoomControl;
        this.characteristics = characteristics;
        this.sessionCallbacks = sessionCallbacks;
        this.session = session;
    }

    // Each update gets a new id, so a session callback can tell which results carry it.
    public long updateSession() {
        // Pre-increment, so the first update gets id 1 and later ids only grow.
        return ++lastUpdateId;
    }

    public void submitCaptureRequests(List<core.CaptureRequestInfo> requests) {
        // Requests go to the session in list order; an empty list sends nothing.
        for (core.CaptureRequestInfo request : requests) {
            session.submit(request);
        }
    }

    public void addSessionCallback(MeteringCallbackState callback) {
        // A set, so adding the same callback object twice registers it once; FocusTimeoutTask
        // takes it out again by the same object.
        sessionCallbacks.entries.add(callback);
    }

    // A camera rejects a mode it does not list, so an unlisted one falls back to a listed one.
    public static int resolveAeMode(CameraCharacteristics characteristics, int mode) {
        // Tries mode first, then ON (1); for example, with AE modes {0, 1} listed, a request for
        // an unlisted mode returns 1.
        return resolve(characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES), mode,
                CameraMetadata.CONTROL_AE_MODE_ON);
    }

    /**
     * Tries mode, then CONTINUOUS_PICTURE (4), then AUTO (1); with AF modes {0, 1} listed, a
     * request for 4 misses twice and returns 1.
     */
    public int resolveAfMode(int mode) {
        return resolve(characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES), mode,
                CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE, CameraMetadata.CONTROL_AF_MODE_AUTO);
    }

    // choices are tried in order; OFF (0 for both AE and AF) is the last one, and the answer when
    // the camera lists none of them.
    private static int resolve(int[] available, int... choices) {
        // When the characteristics lack the key, available is null and every choice falls through
        // to 0.
        if (available != null) {
            for (int choice : choices) {
                for (int listed : available) {
                    if (listed == choice) {
                        return choice;
                    }
                }
            }
        }
        return 0;
    }
}
