/*
 * Checks how DispatchTask routes its three arguments by kind into camera code: request submission
 * and error reporting, branching on an active flag, capture outcomes, focus and metering with its
 * cancel and timeout paths, session callbacks and request monitoring. Each test builds real
 * objects, runs the task synchronously on the test thread, then inspects object state or the
 * ResultCallback's future. control() builds the shared camera model from a 4000x3000 region, and
 * every metering rectangle asserted below is computed against that region.
 */
package app.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.util.Rational;
import android.view.Surface;

import camera.*;
import core.*;
import futures.ResultCallback;
import host.CameraHost;
import session.CaptureSession;
import session.SessionHolder;
import video.VideoController;

import java.util.*;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {
    /**
     * One point at the middle of the preview with size 0.1, reused for the AF, AE and AWB lists
     * alike.
     */
    private static final List<MeteringPoint> CENTER = List.of(new MeteringPoint(.5f, .5f, .1f));

    /**
     * Returns a new request with empty mutable options and callbacks each time, so no two
     * submissions share state.
     */
    private static CaptureRequestInfo request() {
        return new CaptureRequestInfo(1, new HashMap<>(), new ArrayList<>());
    }

    private static void assertFails(ResultCallback callback, Class<?> type, String message) {
        // Waits at most 5 seconds. A failed future throws ExecutionException with the failure as
        // its cause; a future that completes normally or times out makes assertThrows fail.
        ExecutionException e = assertThrows(ExecutionException.class, () -> callback.future.get(5, TimeUnit.SECONDS));
        assertEquals(type, e.getCause().getClass());
        assertEquals(message, e.getCause().getMessage());
    }

    /**
     * Allows one AF and one AE region and leaves the AWB region limit unset; a null mode array
     * leaves that key absent, so mode resolution finds no list.
     */
    private static CameraControlSession control(CameraHost camera, int[] aeModes, int[] afModes) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 1);
        shadowOf(characteristics).set(CameraCharacteristics.CONTROL_MAX_REGIONS_AE, 1);
        if (aeModes != null) shadowOf(characteristics).set(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES, aeModes);
        if (afModes != null) shadowOf(characteristics).set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, afModes);
        // The 4000x3000 region handed to ZoomControl is what the expected metering rectangles in
        // the tests are measured against.
        return new CameraControlSession(new ZoomControl(new CameraRegion(new Rect(0, 0, 4000, 3000))), characteristics,
                new SessionCallbacks(), new CaptureSession(camera));
    }

    @Test
    public void submitReachesCameraAndItsErrorReachesCallback() throws Exception {
        CameraHost camera = new CameraHost();
        CaptureSession session = new CaptureSession(camera);
        CaptureRequestInfo info = request();
        ResultCallback done = new ResultCallback();
        // An active SessionHolder sends the request through the session to the host, and success
        // completes the future with null.
        new DispatchTask(new SessionHolder(session, true), info, done).run();
        assertNull(done.future.get());
        // Closing the host makes the next submission fail; the VideoController route reports that
        // failure through the callback instead of throwing.
        camera.open = false;
        ResultCallback failed = new ResultCallback();
        new DispatchTask(new VideoController(session, true), request(), failed).run();
        assertFails(failed, IllegalStateException.class, "CameraDevice was already closed");
        // Only the first request was recorded, so a refused request leaves nothing in the host.
        assertEquals(List.of(info), camera.requests);
    }

    @Test
    public void activeRunsSecondInactiveRunsThird() {
        List<String> ran = new ArrayList<>();
        Runnable second = () -> ran.add("second");
        Runnable third = () -> ran.add("third");
        // Kinds 3 and 7 take a SessionHolder or a VideoController and run the second argument
        // while active and the third otherwise; the null session shows that neither branch touches
        // it.
        for (boolean active : new boolean[] {true, false}) {
            new DispatchTask(new SessionHolder(null, active), second, third, 3).run();
            new DispatchTask(new VideoController(null, active), second, third, 7).run();
        }
        assertEquals(List.of("second", "second", "third", "third"), ran);
    }

    @Test
    public void outcomeOrElseListGoesToListener() {
        CaptureListener listener = new CaptureListener();
        CaptureOutcome one = new CaptureOutcome();
        List<CaptureOutcome> many = List.of(new CaptureOutcome());
        // Kind 0 passes the first argument to the listener when it is non-null and otherwise the
        // third, so a whole list arrives as one item.
        new DispatchTask(one, new CameraTask(listener), many, 0).run();
        new DispatchTask(null, new CameraTask(listener), many, 0).run();
        assertEquals(List.of(one, many), listener.received);
    }

    @Test
    public void focusAndMetering() throws Exception {
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        CameraHost camera = new CameraHost();
        FocusController focus = new FocusController(control(camera, new int[] {0, 1}, new int[] {0, 1}), scheduler, 1);
        ResultCallback inactive = new ResultCallback();
        // Kind 12 starts focus and metering with AF, AE and AWB point lists plus a delay; before
        // active is set it fails at once with no request sent.
        new DispatchTask(focus, inactive, new MeteringPointSet(CENTER, CENTER, CENTER, 0), 12).run();
        assertFails(inactive, MeteringException.class, "Camera is not active.");
        // From here on the controller counts the camera as active.
        focus.active = true;
        ResultCallback none = new ResultCallback();
        // AWB has no region limit on this camera, so its points give no region either.
        new DispatchTask(focus, none, new MeteringPointSet(List.of(), List.of(), CENTER, 0), 12).run();
        assertFails(none, IllegalArgumentException.class, "None of the specified AF/AE/AWB MeteringPoints is supported on this camera.");

        // AE only: no AF trigger is sent and focus counts as done.
        ResultCallback first = new ResultCallback();
        new DispatchTask(focus, first, new MeteringPointSet(List.of(), CENTER, CENTER, 0), 12).run();
        assertEquals(0, focus.afRegions.length);
        // CENTER maps to a 400x300 box, a tenth of 4000 and of 3000, centred at (2000, 1500): 2000
        // - 200 = 1800 and 1500 - 150 = 1350, with weight 1000.
        assertEquals(List.of(new MeteringRectangle(1800, 1350, 400, 300, 1000)), List.of(focus.aeRegions));
        assertTrue(focus.focusDone);
        // An AE-only start sends nothing to the host, so the first recorded request below belongs
        // to the second start.
        assertTrue(camera.requests.isEmpty());

        ResultCallback second = new ResultCallback();
        // A new start cancels the pending one before it issues its own request.
        new DispatchTask(focus, second, new MeteringPointSet(CENTER, CENTER, CENTER, 200), 12).run();
        assertFails(first, MeteringException.class, "Cancelled by another startFocusAndMetering()");
        // The request carries only the AF trigger set to 1 and AE mode 1, and its first callback
        // is the focus callback action that watches the result.
        assertEquals(Map.of(CaptureRequest.CONTROL_AF_TRIGGER, 1, CaptureRequest.CONTROL_AE_MODE, 1), camera.requests.get(0).options);
        assertTrue(camera.requests.get(0).callbacks.get(0) instanceof FocusCallbackAction);
        // While AF runs, the controller's session callback is registered with the control session
        // and has auto AF set.
        assertEquals(Set.of(focus.sessionCallback), focus.cameraControl.sessionCallbacks.entries);
        assertTrue(focus.sessionCallback.afAuto);
        // The real scheduler auto-cancels it after 200 ms.
        assertFails(second, MeteringException.class, "Cancelled by cancelFocusAndMetering()");
        // Cancelling clears both region arrays, ends AF and unregisters the session callback.
        assertEquals(0, focus.afRegions.length + focus.aeRegions.length);
        assertFalse(focus.afInProgress);
        assertTrue(focus.cameraControl.sessionCallbacks.entries.isEmpty());

        // The 5000 ms timeout runs as the scheduler would; the earlier request's task is stale.
        ResultCallback third = new ResultCallback();
        new DispatchTask(focus, third, new MeteringPointSet(CENTER, CENTER, CENTER, 0), 12).run();
        // A timeout carrying an older sequence number is ignored: the future stays open and the
        // regions remain.
        new FocusTimeoutTask(focus, focus.focusSequence - 1, 1).run();
        assertFalse(third.future.isDone());
        assertEquals(1, focus.afRegions.length);
        // With the current sequence number the timeout completes the future with false rather than
        // failing it.
        new FocusTimeoutTask(focus, focus.focusSequence, 0).run();
        assertEquals(Boolean.FALSE, third.future.get());
        // shutdownNow drops any still-scheduled task so its thread does not outlive the test.
        scheduler.shutdownNow();
    }

    @Test
    public void surfacePreparedReachesCallback() {
        List<Object> got = new ArrayList<>();
        CameraCaptureSession.StateCallback callback = new CameraCaptureSession.StateCallback() {
            @Override public void onConfigured(CameraCaptureSession session) {}
            @Override public void onConfigureFailed(CameraCaptureSession session) {}
            @Override public void onSurfacePrepared(CameraCaptureSession session, Surface surface) {
                got.add(session);
                got.add(surface);
            }
        };
        // Shadow.newInstanceOf builds the framework session class without a device, so the wrapper
        // has a real session object to forward.
        Object session = Shadow.newInstanceOf("android.hardware.camera2.impl.CameraCaptureSessionImpl");
        Surface surface = new Surface(new SurfaceTexture(0));
        // Kind 14 makes the wrapper call onSurfacePrepared with the second and third arguments, in
        // that order.
        new DispatchTask(new compat.SessionCallbackWrapper(callback), session, surface, 14).run();
        assertEquals(List.of(session, surface), got);
    }

    @Test
    public void otherKindLogsThenDropsFuture() {
        support.RequestMonitor monitor = new support.RequestMonitor();
        futures.TrackedFuture future = new futures.TrackedFuture();
        monitor.listeners.add(future);
        // Kind -1 takes the default branch: it logs once under the RequestMonitor tag and removes
        // the third argument from the monitor's list.
        new DispatchTask(monitor, new camera.RequestListener(), future, -1).run();
        assertEquals(1, ShadowLog.getLogsForTag("RequestMonitor").size());
        assertTrue(monitor.listeners.isEmpty());
    }

    @Test
    public void regionsFitTheCropAndModesFallBack() {
        // Null mode arrays mean no mode is listed; no scheduler is given because nothing is
        // started here.
        FocusController focus = new FocusController(control(new CameraHost(), null, null), null, 1);
        // A 4000x3000 crop shifted by 100 on both axes, so every expected coordinate carries that
        // offset.
        Rect crop = new Rect(100, 100, 4100, 3100);
        // A square preview shows the middle 3000 of the 4000 width; zero size is skipped; two at most.
        List<MeteringPoint> points = List.of(new MeteringPoint(0, 0, .1f), new MeteringPoint(.5f, .5f, 0),
                new MeteringPoint(.5f, .5f, .1f), new MeteringPoint(1, 1, .1f));
        // With 1:1 the visible square starts at x = 100 + 500 = 600, so (0, 0) centres at (600,
        // 100). A 400x300 box spans 400..800 and -50..250, clipped to the crop top at 100. Point
        // (.5, .5) centres at (2100, 1600), giving 1900..2300 and 1450..1750. The last point is
        // dropped by the maximum of 2.
        assertEquals(List.of(new MeteringRectangle(new Rect(400, 100, 800, 250), 1000), new MeteringRectangle(new Rect(1900, 1450, 2300, 1750), 1000)),
                focus.toMeteringRectangles(points, 2, new Rational(1, 1), crop, 1));
        // A 16:9 preview shows the middle 2250 of its 3000 height.
        assertEquals(List.of(new MeteringRectangle(new Rect(1900, 325, 2300, 625), 1000)),
                focus.toMeteringRectangles(List.of(new MeteringPoint(.5f, 0, .1f)), 1, new Rational(16, 9), crop, 2));
        // A maximum of 0 regions yields an empty list whatever the points are.
        assertTrue(focus.toMeteringRectangles(points, 0, new Rational(1, 1), crop, 4).isEmpty());

        // Asked, then ON (AE) or CONTINUOUS_PICTURE and AUTO (AF), then OFF, whichever is listed first.
        CameraControlSession listed = control(null, new int[] {0, 1, 2}, new int[] {0, 1});
        // Mode 2 is listed, so it is returned as asked.
        assertEquals(2, CameraControlSession.resolveAeMode(listed.characteristics, 2));
        // Mode 3 is not listed, so ON (1) is the fallback.
        assertEquals(1, CameraControlSession.resolveAeMode(listed.characteristics, 3));
        // Only OFF (0) is listed, so a request for 1 falls back to it.
        assertEquals(0, CameraControlSession.resolveAeMode(control(null, new int[] {0}, null).characteristics, 1));
        // Mode 4 is not in [0, 1]; CONTINUOUS_PICTURE is missing, so AUTO (1) is taken.
        assertEquals(1, listed.resolveAfMode(4));
        // Mode 3 is missing, and CONTINUOUS_PICTURE (4) comes before AUTO in the fallback order,
        // so 4 wins although 1 is also listed.
        assertEquals(4, control(null, null, new int[] {0, 1, 4}).resolveAfMode(3));
        // With no AF list at all the result is OFF (0).
        assertEquals(0, focus.cameraControl.resolveAfMode(1));
    }
}
