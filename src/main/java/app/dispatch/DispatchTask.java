/*
 * Packs an int selector and up to three untyped arguments into one Runnable, so a single class can
 * carry many small deferred jobs to executors and handlers. run switches on kind and calls one
 * body, which casts first, second and third to the types that body expects. A slot holding the
 * wrong type for its kind fails with ClassCastException only when the task runs, not when it is
 * built. The jobs include submitting capture requests and completing a result callback, answering
 * Flutter method calls about downloads, starting camera focus and metering, updating preview and
 * viewer state, and starting an emoji font load.
 */
package app.dispatch;

import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.util.Log;
import android.util.Rational;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import fonts.EmojiFontProvider;
import fonts.EmojiLoadCallback;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

/**
 * All fields are final and set only by the constructors, so running the same task again repeats
 * exactly the same job with the same objects.
 */
public final class DispatchTask implements Runnable {
    /**
     * Selects the body that run calls: 0 to 14 each have their own case, and any other value, such
     * as 15 or a negative number, falls to requestMonitor$lambda$0.
     */
    public final int kind;
    /**
     * The meaning of first, second and third depends on kind; under kind 4, for example, first is
     * a SessionHolder, second a CaptureRequestInfo and third a ResultCallback.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Stores the slots without any checks; a null is accepted here and fails only later, if the
     * chosen body dereferences it.
     */
    public DispatchTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Typed shortcut that fixes kind 4, so run reaches sessionHolder$doCmd with the slots in the
     * order that method casts them.
     */
    public DispatchTask(session.SessionHolder sessionHolder, core.CaptureRequestInfo captureRequestInfo, futures.ResultCallback resultCallback) {
        this(sessionHolder, captureRequestInfo, resultCallback, 4);
    }

    /**
     * Typed shortcut that fixes kind 6 for videoController$doCmd; the two doCmd bodies differ only
     * in the controller type cast from first.
     */
    public DispatchTask(video.VideoController videoController, core.CaptureRequestInfo captureRequestInfo, futures.ResultCallback resultCallback) {
        this(videoController, captureRequestInfo, resultCallback, 6);
    }

    @Override
    public final void run() {
        // Each case returns right after its call, so exactly one body runs per invocation.
        switch (kind) {
            case 7: videoController$continueVideoRecording(); return;
            case 6: videoController$doCmd(); return;
            case 4: sessionHolder$doCmd(); return;
            case 11: storage$runMethodInBackground(); return;
            case 0: cameraTask$lambda$3(); return;
            case 3: liveData$lambda$0(); return;
            case 5: mediaSession$dispatchEntry(); return;
            case 12: focusController$lambda$10(); return;
            case 2: previewView$lambda$0(); return;
            case 9: defaultSpecialEffectsController$OperationImpl$1$run(); return;
            case 10: fragmentStore$removeAllStateAfter(); return;
            case 1: mavericksViewModel$lambda$2(); return;
            case 8: viewerHost$lambda$0(); return;
            case 14: stateCallback$onSurfacePrepared(); return;
            case 13: emojiCompatHandleInitializer$lambda$1(); return;
            default: requestMonitor$lambda$0(); return;
        }
    }

    /**
     * Submits the request on the controller's session and completes the callback with null; a
     * RuntimeException from submit goes to setException instead of escaping run, so the executor
     * thread sees no exception.
     */
    public final void videoController$doCmd() {
        video.VideoController controller = (video.VideoController) first;
        core.CaptureRequestInfo captureRequestInfo = (core.CaptureRequestInfo) second;
        futures.ResultCallback resultCallback = (futures.ResultCallback) third;
        try {
            controller.session.submit(captureRequestInfo);
            resultCallback.set(null);
        } catch (RuntimeException e) {
            resultCallback.setException(e);
        }
    }

    /**
     * Same steps as videoController$doCmd, applied to the session of a SessionHolder.
     */
    public final void sessionHolder$doCmd() {
        session.SessionHolder controller = (session.SessionHolder) first;
        core.CaptureRequestInfo captureRequestInfo = (core.CaptureRequestInfo) second;
        futures.ResultCallback resultCallback = (futures.ResultCallback) third;
        try {
            controller.session.submit(captureRequestInfo);
            resultCallback.set(null);
        } catch (RuntimeException e) {
            resultCallback.setException(e);
        }
    }

    /**
     * Answers one Flutter MethodCall about download storage on the calling thread and posts the
     * reply through storage.handler, so the MethodChannel.Result is touched only by code the
     * handler runs. Arguments are read by the names shown and cast to String.
     */
    public final void storage$runMethodInBackground() {
        MethodCall call = (MethodCall) first;
        app.download.DownloadStorage storage = (app.download.DownloadStorage) second;
        MethodChannel.Result r = (MethodChannel.Result) third;
        try {
            Object result;
            // A missing method name is handled like any unknown one
            switch(call.method == null ? "" : call.method) {
                // Replies true only if storage.checkPermission returns without throwing; any
                // exception it raises is answered through the catch blocks below.
                case "checkPermission":
                    storage.checkPermission();
                    result = true;
                    break;
                case "stat":
                    result = storage.getStatus((String) call.argument("location"));
                    break;
                case "lookup":
                    result = storage.checkDownload((String) call.argument("transferId"), (String) call.argument("path"));
                    break;
                case "publish":
                    result = storage.saveDownload((String) call.argument("path"), (String) call.argument("displayName"), (String) call.argument("mimeType"), (String) call.argument("transferId"));
                    break;
                // Every other method name lands here: it calls deleteDownload with the location
                // argument and replies true.
                default:
                    storage.deleteDownload((String) call.argument("location"));
                    result = true;
            }
            // The result is cast to Serializable before posting; a return value that is not
            // Serializable throws ClassCastException here, inside the try, and the last catch
            // turns it into an error reply.
            storage.handler.post(new app.download.ResultReplier(r, (Serializable) result, 0));
        } catch (app.download.ExportException err) {
            storage.handler.post(new replies.ErrorPoster(8, r, err));
        } catch (SecurityException err) {
            storage.handler.post(new replies.ErrorPoster(9, r, err));
        } catch (Exception err) {
            storage.handler.post(new errors.ExceptionPoster(r, err, 3));
        }
    }

    /**
     * Delivers to the task's listener either one outcome or a list: a non-null first selects
     * onOutcome, and only when first is null is third cast to List for onOutcomes.
     */
    public final void cameraTask$lambda$3() {
        core.CaptureOutcome captureOutcome = (core.CaptureOutcome) first;
        CameraTask cameraTask = (CameraTask) second;
        if (captureOutcome != null) {
            cameraTask.listener.onOutcome(captureOutcome);
        } else {
            cameraTask.listener.onOutcomes((List) third);
        }
    }

  /**
   * Runs second when the holder in first is active and third otherwise; active is read when the
   * task runs, not when it was created.
   */
  public final void liveData$lambda$0() {
        Runnable r2;
        if (!((session.SessionHolder) first).active) {
            r2 = (Runnable) third;
        } else {
            r2 = (Runnable) second;
        }
        r2.run();
    }

  /**
   * Forwards the session node and map entry to dispatchEntry on the dispatcher held in first.
   */
  private final void mediaSession$dispatchEntry() {
        ((android.support.v4.media.session.MediaSessionDispatcher) first).dispatchEntry((session.SessionNode) second, (Map.Entry) third);
    }

  /**
   * Starts a focus-and-metering pass for the points in third and reports through the callback in
   * second. It fails the callback at once if the controller is inactive or no point maps to a
   * supported region; otherwise it replaces any earlier request, stores the regions, triggers
   * autofocus when there are AF regions, registers a session callback and schedules a timeout and
   * an optional auto-cancel.
   */
  public final void focusController$lambda$10() {
        camera.FocusController focusController = (camera.FocusController) first;
        futures.ResultCallback resultCallback = (futures.ResultCallback) second;
        core.MeteringPointSet meteringPointSet = (core.MeteringPointSet) third;

        if (!focusController.active) {
            resultCallback.setException(new MeteringException("Camera is not active."));
        } else {
            // Points are mapped against the current zoom crop region of the sensor.
            Rect cropRegion = ((camera.CameraRegion) focusController.cameraControl.zoomControl.zoomImpl).getCropSensorRegion();
            Rational aspectRatio = focusController.previewAspectRatio;
            // Without a preview aspect ratio the crop region's own shape is used; a 4000 by 3000
            // crop gives a ratio equal to 4/3.
            if (aspectRatio == null) {
                Rect region = ((camera.CameraRegion) focusController.cameraControl.zoomControl.zoomImpl).getCropSensorRegion();
                aspectRatio = new Rational(region.width(), region.height());
            }
            List afPoints = meteringPointSet.afPoints;
            // A missing CONTROL_MAX_REGIONS_AF value is passed on as 0; AE and AWB below follow
            // the same rule.
            Integer maxAfRegions = focusController.cameraControl.characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
            List afRectangles = focusController.toMeteringRectangles(afPoints, maxAfRegions != null ? maxAfRegions : 0, aspectRatio, cropRegion, 1);
            List aePoints = meteringPointSet.aePoints;
            Integer maxAeRegions = focusController.cameraControl.characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
            List aeRectangles = focusController.toMeteringRectangles(aePoints, maxAeRegions != null ? maxAeRegions : 0, aspectRatio, cropRegion, 2);
            List awbPoints = meteringPointSet.awbPoints;
            Integer maxAwbRegions = focusController.cameraControl.characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB);
            List awbRectangles = focusController.toMeteringRectangles(awbPoints, maxAwbRegions != null ? maxAwbRegions : 0, aspectRatio, cropRegion, 4);
            // The request fails only when all three lists are empty; a camera with AE regions but
            // no AF regions still proceeds, with the autofocus trigger skipped below.
            if (afRectangles.isEmpty() && aeRectangles.isEmpty() && awbRectangles.isEmpty()) {
                resultCallback.setException(new IllegalArgumentException("None of the specified AF/AE/AWB MeteringPoints is supported on this camera."));
            } else {
                camera.MeteringCallbackState previousCallback = focusController.sessionCallback;
                focusController.cameraControl.sessionCallbacks.entries.remove(previousCallback);
                // A still-pending earlier request is failed with a cancellation message before the
                // new callback takes its place, so whoever waits on it gets an answer.
                futures.ResultCallback pendingResult = focusController.pendingResult;
                if (pendingResult != null) {
                    pendingResult.setException(new MeteringException("Cancelled by another startFocusAndMetering()"));
                    focusController.pendingResult = null;
                }
                focusController.cameraControl.sessionCallbacks.entries.remove(null);
                Future future = focusController.autoCancelFuture;
                if (future != null) {
                    future.cancel(true);
                    focusController.autoCancelFuture = null;
                }
                // From here the new callback is the one that a later call would cancel.
                focusController.pendingResult = resultCallback;
                // toArray with EMPTY_RECTANGLES yields typed MeteringRectangle arrays; an empty
                // list yields a zero-length array.
                MeteringRectangle[] afRegions = (MeteringRectangle[]) afRectangles.toArray(camera.FocusController.EMPTY_RECTANGLES);
                MeteringRectangle[] aeRegions = (MeteringRectangle[]) aeRectangles.toArray(camera.FocusController.EMPTY_RECTANGLES);
                MeteringRectangle[] awbRegions = (MeteringRectangle[]) awbRectangles.toArray(camera.FocusController.EMPTY_RECTANGLES);
                camera.MeteringCallbackState currentCallback = focusController.sessionCallback;
                focusController.cameraControl.sessionCallbacks.entries.remove(currentCallback);
                Future autoCancel = focusController.autoCancelFuture;
                if (autoCancel != null) {
                    autoCancel.cancel(true);
                    focusController.autoCancelFuture = null;
                }
                // The old timeout is cancelled too; a new one is scheduled below with a fresh
                // sequence number.
                Future timeout = focusController.timeoutFuture;
                if (timeout != null) {
                    timeout.cancel(true);
                    focusController.timeoutFuture = null;
                }
                focusController.afRegions = afRegions;
                focusController.aeRegions = aeRegions;
                focusController.awbRegions = awbRegions;
                // With AF regions, focus is marked in progress and a capture carrying
                // CONTROL_AF_TRIGGER_START is built; without them focus is marked done and only
                // the session is updated. Either way updateSession's return value is kept in x for
                // the new callback state.
                boolean hasAfRegions = afRegions.length > 0;
                long x = 0;
                if (hasAfRegions) {
                    focusController.afInProgress = true;
                    focusController.focusDone = false;
                    x = focusController.cameraControl.updateSession();
                    // active is read again after updateSession; when it is false no trigger
                    // capture is submitted, but the rest of the setup still runs.
                    if (focusController.active) {
                        CaptureRequestBuilderWrapper captureRequestBuilderWrapper = new CaptureRequestBuilderWrapper();
                        captureRequestBuilderWrapper.type = focusController.template;
                        captureRequestBuilderWrapper.enabled = true;
                        CaptureRequestBuilder options = CaptureRequestBuilder.create();
                        options.insert(requests.RequestKeyHelper.optionFor(CaptureRequest.CONTROL_AF_TRIGGER), CaptureRequest.CONTROL_AF_TRIGGER_START);
                        // AE mode is set with required high priority to whatever resolveAeMode
                        // picks from CONTROL_AE_MODE_ON for this camera's characteristics.
                        options.insertWithPriority(requests.RequestKeyHelper.optionFor(CaptureRequest.CONTROL_AE_MODE), RequestPriority.HIGH_PRIORITY_REQUIRED, camera.CameraControlSession.resolveAeMode(focusController.cameraControl.characteristics, CaptureRequest.CONTROL_AE_MODE_ON));
                        captureRequestBuilderWrapper.addOptions(new requests.RequestKeyHelper(13, RequestBuilderResult.from(options)));
                        captureRequestBuilderWrapper.addCallback(new camera.FocusCallbackAction());

                        focusController.cameraControl.submitCaptureRequests(Collections.singletonList(captureRequestBuilderWrapper.build()));
                    }
                } else {
                    focusController.afInProgress = false;
                    focusController.focusDone = true;
                    x = focusController.cameraControl.updateSession();
                }
                focusController.resultState = 0;
                // afAuto records whether AF_MODE_AUTO comes back from resolveAfMode unchanged; the
                // callback receives it together with x.
                boolean afAuto = focusController.cameraControl.resolveAfMode(CaptureRequest.CONTROL_AF_MODE_AUTO) == CaptureRequest.CONTROL_AF_MODE_AUTO;
                camera.MeteringCallbackState callback = new camera.MeteringCallbackState(focusController, afAuto, x);
                focusController.sessionCallback = callback;
                focusController.cameraControl.addSessionCallback(callback);
                // Each request bumps focusSequence and both scheduled tasks carry the new value;
                // if it was 2, the timeout and auto-cancel of this request are built with 3.
                long sequence = focusController.focusSequence + 1;
                focusController.focusSequence = sequence;
                // The timeout fires 5000 ms after this point, independent of any auto-cancel.
                focusController.timeoutFuture = focusController.scheduler.schedule(new camera.FocusTimeoutTask(focusController, sequence, 0), 5000, TimeUnit.MILLISECONDS);
                long autoCancelDuration = meteringPointSet.autoCancelDuration;
                // An autoCancelDuration of 0 or less schedules no auto-cancel; a value of 3000
                // schedules one after 3 seconds.
                if (autoCancelDuration > 0) {
                    focusController.autoCancelFuture = focusController.scheduler.schedule(new camera.FocusTimeoutTask(focusController, sequence, 1), autoCancelDuration, TimeUnit.MILLISECONDS);
                }
            }
        }
    }

  /**
   * Refreshes the preview use-case binding from the camera infos in second and the entry in third,
   * then pushes the config's state into it.
   */
  public final void previewView$lambda$0() {
        preview.PreviewState state = (preview.PreviewState) first;
        // The getClass calls in this class only force an early NullPointerException when the
        // object is null.
        state.getClass();
        collect.CameraInfoList infos = ((collect.CameraInfoSource) second).getAll();
        control.PreviewController controller = state.controller;
        preview.CameraConfig config = controller.config;
        config.getClass();
        camera.UseCaseBinding binding = controller.binding;
        binding.getClass();
        binding.items = collect.CameraInfoSet.copyOf(infos);
        // With an empty info list, primary and current keep their earlier values and third is
        // never read.
        if (!infos.isEmpty()) {
            binding.primary = (media.MediaEntry) infos.get(0);
            media.MediaEntry entry = (media.MediaEntry) third;
            entry.getClass();
            binding.current = entry;
        }
        // resolved is filled only while it is null, so later runs keep the first result.
        if (binding.resolved == null) {
            binding.resolved = camera.UseCaseBinding.resolve(config, (collect.CameraInfoSet) binding.items, (media.MediaEntry) binding.primary, (format.FormatSpec) binding.format);
        }

        binding.update(config.getState());
    }

  /**
   * Completes a special effect: the view in second is released from the container's transition,
   * then the operation that owns the effect in third is notified.
   */
  public final void defaultSpecialEffectsController$OperationImpl$1$run() {
        ViewGroup container = (ViewGroup) first;
        View view = (View) second;
        androidx.fragment.app.SpecialEffect this$0 = (androidx.fragment.app.SpecialEffect) third;
        // Null checks fail fast with the parameter names shown; the view itself is not checked.
        Intrinsics.checkNotNullParameter(container, "$container");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The view transition on container ends before the operation hears that the effect is done.
        container.endViewTransition(view);
        this$0.effectInfo.operation.completeEffect(this$0);
    }

  public final void fragmentStore$removeAllStateAfter() {
        androidx.fragment.app.FragmentTransition this$0 = (androidx.fragment.app.FragmentTransition) third;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        androidx.fragment.app.FragmentStateManager outFragmentState = (androidx.fragment.app.FragmentStateManager) second;
        androidx.fragment.app.FragmentStateManager inFragmentState = (androidx.fragment.app.FragmentStateManager) first;

        // Both fragments are read from their state managers and checked for null before the branch
        // below.
        androidx.fragment.app.Fragment inFragment = inFragmentState.fragment;
        androidx.fragment.app.Fragment outFragment = outFragmentState.fragment;
        Intrinsics.checkNotNullParameter(inFragment, "inFragment");
        Intrinsics.checkNotNullParameter(outFragment, "outFragment");

        // this$0.isPop decides whether the out or the in fragment is asked.
        if (this$0.isPop) {
            outFragment.getEnterTransitionCallback();
        } else {
            inFragment.getEnterTransitionCallback();
        }
    }

  /**
   * Records the selected id on the model, caches the item's content at the item's index when there
   * is content, and refreshes the renderer in every case.
   */
  public final void viewerHost$lambda$0() {
        support.Holder holder = ((viewer.ViewerHost) first).holder;
        String selectedId = (String) second;
        viewer.ViewerModel model = (viewer.ViewerModel) holder.value;
        model.selectedId = selectedId;
        viewer.ViewerItem item = (viewer.ViewerItem) third;
        viewer.ViewerContent content = item.getContent();
        viewer.ViewerRenderer renderer = model.renderer;
        if (content != null) {
            viewer.ViewerState viewerState = renderer.state;
            int index = item.getIndex();
            viewer.ViewerCache cache = viewerState.cache;
            // dirty is set only on the path where the cache changed.
            cache.entries.put(index, content);
            renderer.dirty = true;
        }
        renderer.refresh();
    }

  /**
   * Forwards onSurfacePrepared with the session and surface to the callback wrapped by the object
   * in first.
   */
  public final void stateCallback$onSurfacePrepared() {
        ((compat.SessionCallbackWrapper) first).callback.onSurfacePrepared((CameraCaptureSession) second, (Surface) third);
    }

  /**
   * Starts loading emoji font metadata on the executor in third and reports through the callback
   * in second. If no font provider result comes back, or any step throws, the callback gets
   * onFailed and the executor is shut down.
   */
  public final void emojiCompatHandleInitializer$lambda$1() {
        emoji.EmojiInitializer initializer = (emoji.EmojiInitializer) first;
        EmojiLoadCallback loadCallback = (EmojiLoadCallback) second;
        ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) third;
        initializer.getClass();
        try {
            emojidata.FontRequestResult fontResult = EmojiFontProvider.create(initializer.context);
            if (fontResult == null) {
                throw new RuntimeException("EmojiCompat font provider not available on this device.");
            }
            emojidata.EmojiMetadataLoader emojiLoader = fontResult.loader;
            // The executor is assigned under the loader's lock, so code that takes the same lock
            // sees the assignment.
            synchronized (emojiLoader.lock) {
                emojiLoader.executor = threadPoolExecutor;
            }
            // On this path the executor stays running for the load task, which also holds the
            // callback.
            fontResult.loader.load(new emojidata.EmojiLoadTask(loadCallback, threadPoolExecutor));
        } catch (Throwable th) {
            loadCallback.onFailed(th);
            threadPoolExecutor.shutdown();
        }
    }

      /**
       * Finds the first entry in first whose key equals the UUID in third and detaches the
       * observer in second from that entry's LiveData; no match or null data leaves everything
       * unchanged.
       */
      public final void mavericksViewModel$lambda$2() {
        ArrayList removedTodoList = (ArrayList) first;
        androidx.lifecycle.Observer removedTodoObserver = (androidx.lifecycle.Observer) second;
        String removedTodoUUID = (String) third;
        // An IllegalArgumentException raised in this block is caught and dropped, so the task ends
        // without reporting it.
        try {
            Iterator it = removedTodoList.iterator();
            KeyedEntry match = null;

            // match ends as the first equal entry or null; areEqual treats two nulls as equal, so
            // a null UUID matches an entry with a null key.
            while (true) {
                if (!it.hasNext()) {
                    match = null;
                    break;
                } else {
                    KeyedEntry entry = (KeyedEntry) it.next();
                    if (Intrinsics.areEqual(entry.getKey(), removedTodoUUID)) {
                        match = entry;
                        break;
                    }
                }
            }
            if (match != null) {
                androidx.lifecycle.LiveData liveData = match.getData();
                if (liveData != null) {
                    liveData.removeObserver(removedTodoObserver);
                }
            }
        } catch(IllegalArgumentException e) {}
    }

    /**
     * Runs second while the controller is active and third otherwise, with active read when the
     * task runs.
     */
    public final void videoController$continueVideoRecording() {
        video.VideoController videoController = (video.VideoController) first;
        if (videoController.active) {
            Runnable runnable = (Runnable) second;
            runnable.run();
        } else {
            ((Runnable) third).run();
        }
    }

    /**
     * Logs that the listener in second is done, using the toString of the listener and the
     * monitor, then removes the future in third from the monitor's listeners.
     */
    public final void requestMonitor$lambda$0() {
        support.RequestMonitor monitor = (support.RequestMonitor) first;
        monitor.getClass();
        Log.d("RequestMonitor", "RequestListener " + (camera.RequestListener) second + " done " + monitor);
        monitor.listeners.remove((futures.TrackedFuture) third);
    }
}
