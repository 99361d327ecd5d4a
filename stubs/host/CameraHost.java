package host;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the camera device: keeps the requests it is sent. A closed camera refuses them, as
 * the real one does.
 */
public final class CameraHost {
    public final List<core.CaptureRequestInfo> requests = new ArrayList<>();
    public boolean open = true;

    public void submit(core.CaptureRequestInfo request) {
        if (!open) {
            throw new IllegalStateException("CameraDevice was already closed");
        }
        // Requests are only recorded; no capture runs.
        requests.add(request);
    }
}
