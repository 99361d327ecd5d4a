/*
 * Checks ShareTask's modes against a BackDispatcher and a ContextHolder, and checks that
 * BackCallback runs its task when back is invoked. Mode 0 posts a back press to the main looper,
 * mode 1 cancels one still pending, mode 2 triggers a back and returns UnitValue.VALUE from call,
 * and mode 3 answers a share provider authority. Back presses are counted only when the main
 * looper is idled, which is why each count check follows an idle.
 */
package app.dispatch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import share.ContextHolder;
import units.UnitValue;

@RunWith(RobolectricTestRunner.class)
public class BackShareTest {
    @Test
    public void backIsHandledCancelledOrRun() {
        final AtomicInteger backs = new AtomicInteger();
        final BackDispatcher dispatcher = new BackDispatcher(backs::incrementAndGet, new Handler(Looper.getMainLooper()));
        new BackCallback(0, new ShareTask(0, dispatcher)).onBackInvoked();
        // The back runs only once the main looper is idled, which is what lets a later cancel undo
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, backs.get());
        // Mode 2 returns the unit marker and still posts a back, so the count reaches 2 after
        // idling.
        assertSame(UnitValue.VALUE, new ShareTask(2, dispatcher).call());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, backs.get());
        // A cancel before the main thread runs the back undoes it.
        new BackCallback(0, new ShareTask(0, dispatcher)).onBackInvoked();
        // Mode 1 cancels the pending back before the looper runs it, so the count stays at 2.
        new BackCallback(0, new ShareTask(1, dispatcher)).onBackInvoked();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, backs.get());
        // Kind 7 runs a plain Runnable at once, with no looper step.
        new BackCallback(7, (Runnable)backs::incrementAndGet).onBackInvoked();
        assertEquals(3, backs.get());
    }

    @Test
    public void shareProviderAuthorityPrefersTheActivity() {
        final Activity activity = Robolectric.buildActivity(Activity.class).get();
        final Context other = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "a.b";
            }
        };
        // With an activity attached, the authority is built from the activity's package.
        assertEquals("com.cm.ystx.flutter.share_provider", new ShareTask(3, new ContextHolder(activity, other)).call());
        // Without an activity the context's package is used: "a.b" gives
        // "a.b.flutter.share_provider".
        assertEquals("a.b.flutter.share_provider", new ShareTask(3, new ContextHolder(null, other)).call());
    }
}
