/*
 * Runs the non-camera DispatchTask kinds through the run helper and checks their effects on
 * observers, use-case bindings, media session nodes, the viewer cache, fragment transitions and
 * the emoji font loader. Each kind reads its three arguments in a fixed order, so the argument
 * order in every run call matters. The emoji tests register provider packages with the Robolectric
 * package manager, and each serves the font file from the app's cache directory through FontHost.
 * The thread-pool executor built by executor() runs the font load, and its shutdown state tells
 * success from failure.
 */
package app.dispatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.SharedElementCallback;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.*;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import camera.UseCaseBinding;
import collect.*;
import control.PreviewController;
import emoji.EmojiInitializer;
import fonts.EmojiLoadCallback;
import format.FormatSpec;
import media.MediaEntry;
import preview.*;
import session.SessionNode;
import support.Holder;
import viewer.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherJobsTest {
    /**
     * Written as the font file and expected back byte for byte; its content is never examined.
     */
    private static final byte[] FONT = { 0, 1, 0, 0, 42 };

    /**
     * Builds and runs one DispatchTask synchronously on the test thread.
     */
    private static void run(Object first, Object second, Object third, int kind) {
        new DispatchTask(first, second, third, kind).run();
    }

    @Test
    public void kind1RemovesObserverOnlyFromFirstMatch() {
        Observer observer = new Observer();
        LiveData match = new LiveData(), later = new LiveData(), other = new LiveData();
        // The same observer sits on all three LiveData objects, so removing it from the wrong one
        // would show.
        for (LiveData data : List.of(match, later, other)) data.observers.add(observer);
        // Kind 1 searches the entries for the key "id"; the first match is match, so only match
        // loses the observer while later and other keep it.
        run(new ArrayList<>(List.of(new KeyedEntry("x", other), new KeyedEntry("id", match), new KeyedEntry("id", later))), observer, "id", 1);
        assertTrue(match.observers.isEmpty());
        // No match, or a first match without live data, leaves every observer in place.
        run(new ArrayList<>(List.of(new KeyedEntry("x", other))), observer, "id", 1);
        // The first "id" entry has null data, so the search stops there and later is left alone.
        run(new ArrayList<>(List.of(new KeyedEntry("id", null), new KeyedEntry("id", later))), observer, "id", 1);
        assertEquals(List.of(observer), later.observers);
        assertEquals(List.of(observer), other.observers);
    }

    @Test
    public void kind2CopiesInfosAndResolvesOnlyOnce() {
        // back lists format 256, front lists 35 and 256, and the binding asks for format 35.
        MediaEntry back = new MediaEntry("0", List.of(256)), front = new MediaEntry("1", List.of(35, 256));
        MediaEntry current = new MediaEntry("9", List.of());
        ConfigState settings = new ConfigState();
        UseCaseBinding binding = new UseCaseBinding(new FormatSpec(35));
        // The config names camera "1", which is front, and carries the settings object that the
        // binding receives as its state.
        PreviewState state = new PreviewState(new PreviewController(new CameraConfig("1", settings), binding));
        List<Object> infos = new ArrayList<>(List.of(back, front));
        // Kind 2 takes the preview state, the source of camera infos and the current entry.
        run(state, new CameraInfoSource(new CameraInfoList(infos)), current, 2);
        // Clearing the source list afterwards shows that the binding kept its own copy.
        infos.clear();
        assertEquals(List.of(back, front), ((CameraInfoSet) binding.items).entries);
        // primary is back, the first listed; resolved is front, named "1" and listing 35; state is
        // the config's settings.
        List<Object> expected = List.of(back, current, front, settings);
        assertEquals(expected, List.of(binding.primary, binding.current, binding.resolved, binding.state));
        // An empty list keeps primary, current and resolved; update still runs.
        binding.state = null;
        run(state, new CameraInfoSource(new CameraInfoList(infos)), new MediaEntry("8", List.of()), 2);
        assertTrue(((CameraInfoSet) binding.items).entries.isEmpty());
        assertEquals(expected, List.of(binding.primary, binding.current, binding.resolved, binding.state));
        // The named camera lacks the format: resolve falls back to primary.
        UseCaseBinding other = new UseCaseBinding(new FormatSpec(35));
        // Camera "0" (back) lacks format 35, so resolved falls back to primary, here front because
        // it is listed first.
        run(new PreviewState(new PreviewController(new CameraConfig("0", settings), other)), new CameraInfoSource(new CameraInfoList(List.of(front, back))), current, 2);
        assertSame(front, other.resolved);
    }

    @Test
    public void kind5HandsEntryToNode() {
        SessionNode node = new SessionNode();
        Map.Entry<String, Integer> entry = Map.entry("k", 1);
        // Kind 5 hands the entry (third argument) to the node (second argument); the dispatcher is
        // only the first argument.
        run(new android.support.v4.media.session.MediaSessionDispatcher(), node, entry, 5);
        assertEquals(List.of(entry), node.entries);
    }

    @Test
    public void kind8SelectsCachesByIndexAndRedraws() {
        ViewerRenderer renderer = new ViewerRenderer(new ViewerState(new ViewerCache()));
        ViewerModel model = new ViewerModel(renderer);
        Holder holder = new Holder();
        holder.value = model;
        ViewerHost host = new ViewerHost(holder);
        ViewerContent a = new ViewerContent(), b = new ViewerContent(), c = new ViewerContent();
        // Kind 8 stores the id on the host's model, caches the content under the item's index and
        // refreshes the renderer.
        run(host, "s1", new ViewerItem(2, a), 8);
        run(host, "s2", new ViewerItem(1, b), 8);
        // Order follows index, not insertion: index 1 (b) comes before index 2 (a).
        assertEquals(List.of(b, a), renderer.shown);
        // Index 2 again replaces a with c.
        run(host, "s3", new ViewerItem(2, c), 8);
        assertEquals(List.of(b, c), renderer.shown);
        // Without content the selection is still stored, and nothing is redrawn.
        renderer.shown.clear();
        run(host, "s4", new ViewerItem(0, null), 8);
        assertEquals("s4", model.selectedId);
        assertTrue(renderer.shown.isEmpty());
    }

    @Test
    public void kind9EndsTransitionThenCompletesEffect() {
        FrameLayout container = new FrameLayout(getApplication());
        View view = new View(getApplication());
        container.addView(view);
        // startViewTransition keeps the removed view as a disappearing child, so getParent still
        // returns the container until the transition ends.
        container.startViewTransition(view);
        container.removeView(view);
        Operation operation = new Operation();
        SpecialEffect effect = new SpecialEffect(new EffectInfo(operation)), other = new SpecialEffect(new EffectInfo(operation));
        operation.effects.addAll(List.of(effect, other));
        // A null container throws before the transition ends, leaving the view attached.
        assertThrows(NullPointerException.class, () -> run(null, view, effect, 9));
        assertSame(container, view.getParent());
        // Ending the transition on the container detaches the view and removes this effect from
        // the operation's set.
        run(container, view, effect, 9);
        assertNull(view.getParent());
        assertEquals(Set.of(other), operation.effects);
        // The operation completes only once its last effect is done.
        assertFalse(operation.complete);
        run(container, view, other, 9);
        assertTrue(operation.complete);
    }

    @Test
    public void kind10AsksOutFragmentOnlyOnPop() {
        List<Fragment> asked = new ArrayList<>();
        Fragment in = fragment(asked), out = fragment(asked);
        // Kind 10 takes the incoming manager, the outgoing manager and a transition. On a pop
        // (true) the outgoing fragment is asked for its enter transition callback; otherwise the
        // incoming one is asked.
        run(new FragmentStateManager(in), new FragmentStateManager(out), new FragmentTransition(true), 10);
        run(new FragmentStateManager(in), new FragmentStateManager(out), new FragmentTransition(false), 10);
        assertEquals(List.of(out, in), asked);
    }

    /**
     * Records each fragment asked for its enter transition callback, in call order, then defers to
     * the default.
     */
    private static Fragment fragment(List<Fragment> asked) {
        return new Fragment(null) {
            @Override
            public SharedElementCallback getEnterTransitionCallback() {
                asked.add(this);
                return super.getEnterTransitionCallback();
            }
        };
    }

    @Test
    public void kind13LoadsFontFromProviderAppOrFails() throws Exception {
        EmojiInitializer initializer = new EmojiInitializer(getApplication());
        // Kind 13 takes the initializer, the load callback and the executor that runs the load.
        EmojiLoadCallback missing = new EmojiLoadCallback();
        ThreadPoolExecutor stopped = executor();
        // No provider resolves yet, so the callback fails with the fixed message and the executor
        // is shut down.
        run(initializer, missing, stopped, 13);
        assertEquals("EmojiCompat font provider not available on this device.", missing.failure.getMessage());
        assertTrue(stopped.isShutdown());

        // A system app serving the font now answers the emoji font intent.
        installProvider("fonts.host", ApplicationInfo.FLAG_SYSTEM, true);
        EmojiLoadCallback loaded = new EmojiLoadCallback();
        ThreadPoolExecutor running = executor();
        run(initializer, loaded, running, 13);
        // With a single worker, waiting on an empty task queued behind the load proves that the
        // load has already run.
        running.submit(() -> { }).get();
        assertArrayEquals(FONT, loaded.font);
        assertNull(loaded.failure);
        // After a success the executor is left running for its owner to shut down.
        assertFalse(running.isShutdown());
        running.shutdown();
    }

    @Test
    public void kind13TrustsOnlySystemProviderAndReportsLoadFailure() throws Exception {
        // The non-system app serves a font, but the system one (whose app serves nothing) is chosen.
        installProvider("fonts.other", 0, true);
        installProvider("fonts.gone", ApplicationInfo.FLAG_SYSTEM, false);
        EmojiLoadCallback callback = new EmojiLoadCallback();
        ThreadPoolExecutor executor = executor();
        run(new EmojiInitializer(getApplication()), callback, executor, 13);
        // Failure shuts the executor down, so its termination marks that the load attempt has
        // finished.
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        assertNotNull(callback.failure);
        assertNull(callback.font);
    }

    /**
     * At most one thread and an unbounded queue, so tasks run one at a time in submission order; a
     * core size of 0 lets the idle thread end after 15 seconds.
     */
    private static ThreadPoolExecutor executor() {
        return new ThreadPoolExecutor(0, 1, 15, TimeUnit.SECONDS, new LinkedBlockingDeque<>());
    }

    /**
     * Makes a package with the given flags answer the emoji font intent. When served is set, it
     * also writes the font file and registers FontHost under the authority; otherwise the
     * authority resolves to no provider.
     */
    private static void installProvider(String authority, int flags, boolean served) throws Exception {
        if (served) {
            // All providers read this one cache file, so the last write is what every served
            // provider returns.
            Files.write(new File(getApplication().getCacheDir(), "emoji.ttf").toPath(), FONT);
            Robolectric.setupContentProvider(FontHost.class, authority);
        }
        ResolveInfo info = new ResolveInfo();
        info.providerInfo = new ProviderInfo();
        info.providerInfo.authority = authority;
        // The package name equals the authority, which keeps each registration distinct.
        info.providerInfo.packageName = authority;
        info.providerInfo.applicationInfo = new ApplicationInfo();
        info.providerInfo.applicationInfo.flags = flags;
        shadowOf(getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), info);
    }

    /** Stand-in for another app's emoji font provider: serves the font file that app wrote. */
    public static final class FontHost extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens a read-only descriptor on the shared file; a missing file throws
            // FileNotFoundException.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), "emoji.ttf"), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * Only openFile matters to the loader; the remaining overrides return empty results.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
