/*
 * Holds the state of the focus and metering request in flight and turns its preview-relative
 * points into sensor rectangles inside the crop region. Scheduled FocusTimeoutTask instances read
 * and reset this state, but first compare their sequence against focusSequence. The request's
 * session callback is kept here so that it can be unregistered later.
 */
package camera;

import android.graphics.Rect;
import android.hardware.camera2.params.MeteringRectangle;
import android.util.Rational;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Runs one focus and metering request at a time on the camera of cameraControl; the regions here
 * are those of the current request, and focusSequence tells its scheduled tasks from stale ones.
 */
public final class FocusController {
    /**
     * A zero-length array has no elements to change, so this one instance serves every reset of
     * the three region fields.
     */
    public static final MeteringRectangle[] EMPTY_RECTANGLES = new MeteringRectangle[0];

    public final CameraControlSession cameraControl;
    public final ScheduledExecutorService scheduler;
    // The template of the repeating request, which the AF trigger request uses too.
    public final int template;
    public boolean active;
    // The shape of the preview the points were taken on; null when there is no preview.
    public Rational previewAspectRatio;
    public MeteringCallbackState sessionCallback;
    /**
     * Completed once per request, by whichever of the timeout or cancel task gets there first; it
     * is then set to null, so the other task finds nothing to complete.
     */
    public futures.ResultCallback pendingResult;
    public Future<?> autoCancelFuture;
    public Future<?> timeoutFuture;
    public MeteringRectangle[] afRegions = EMPTY_RECTANGLES;
    public MeteringRectangle[] aeRegions = EMPTY_RECTANGLES;
    public MeteringRectangle[] awbRegions = EMPTY_RECTANGLES;
    public boolean afInProgress;
    public boolean focusDone;
    // What the session callback has seen of the current request; 0 is nothing yet.
    public int resultState;
    /**
     * Each FocusTimeoutTask compares this with the sequence it was scheduled with; a task that
     * finds a different value does nothing.
     */
    public long focusSequence;

    public FocusController(CameraControlSession cameraControl, ScheduledExecutorService scheduler, int template) {
        this.cameraControl = cameraControl;
        this.scheduler = scheduler;
        this.template = template;
    }

    /**
     * The points are normalised to a preview of aspectRatio, which shows the middle of the crop
     * region: the crop's side that the preview cuts off is the padding. meteringMode (AF 1, AE 2,
     * AWB 4) names what the regions are for; they are fitted the same way.
     */
    public List<MeteringRectangle> toMeteringRectangles(List<core.MeteringPoint> points, int maxRegions, Rational aspectRatio, Rect cropRegion, int meteringMode) {
        List<MeteringRectangle> rectangles = new ArrayList<>();
        // No points, or a camera that supports no regions of this kind (maxRegions 0), gives an
        // empty list.
        if (points.isEmpty() || maxRegions == 0) {
            return rectangles;
        }
        float cropRatio = (float) cropRegion.width() / cropRegion.height();
        float previewRatio = aspectRatio.floatValue();
        float shownX = 1;
        float shownY = 1;
        // With a 4000x3000 crop (ratio 1.33) and a 16:9 preview (1.78), the preview is wider, so
        // the crop's top and bottom are cut: shownY = 1.33 / 1.78 = 0.75, and shownX stays 1.
        if (cropRatio > previewRatio) {
            shownX = previewRatio / cropRatio;
        } else {
            shownY = cropRatio / previewRatio;
        }
        for (core.MeteringPoint point : points) {
            // Checked before each point, and points that are clipped away do not count, so up to
            // maxRegions usable rectangles are kept from the front of the list.
            if (rectangles.size() == maxRegions) {
                break;
            }
            // Points map into the shown band, offset by half the hidden part: in the example, y 0
            // gives top + round(0.125 * 3000) = top + 375, and y 0.5 gives top + 1500, the crop's
            // middle row.
            int centerX = cropRegion.left + Math.round(((1 - shownX) / 2 + point.x * shownX) * cropRegion.width());
            int centerY = cropRegion.top + Math.round(((1 - shownY) / 2 + point.y * shownY) * cropRegion.height());
            // size scales by the crop's own width and height: size 0.1 on 4000x3000 gives half
            // sizes 200 and 150, so a centred point in a crop at 0, 0 becomes (1800, 1350, 2200,
            // 1650).
            int halfWidth = Math.round(point.size * cropRegion.width() / 2);
            int halfHeight = Math.round(point.size * cropRegion.height() / 2);
            Rect rect = new Rect(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
            // The camera ignores regions outside the crop, so a rect is clipped to it; one with
            // nothing left is no region at all.
            if (!rect.intersect(cropRegion) || rect.isEmpty()) {
                // A size 0 point gives a zero-size rect that intersect accepts but isEmpty
                // rejects, so it is skipped here.
                continue;
            }
            // Every kept region gets the maximum weight, so all points count equally.
            rectangles.add(new MeteringRectangle(rect, MeteringRectangle.METERING_WEIGHT_MAX));
        }
        return rectangles;
    }
}
