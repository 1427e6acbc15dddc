/*
 * Base for the screen and playback tests. Before each test it nulls the static AppPreferences
 * store and drops sticky bus events; after each test it tears down the screen and the service.
 * Intents the app starts are handed to one ForegroundService built with Robolectric, whose
 * presence is mirrored into ActivityManager's running-service list so checks of running services
 * see it. waitFor polls a condition while advancing the looper, and row, click and the player
 * getters give tests direct access to the views and the player.
 */
package islamic.apps.bukhatir.quran.offline;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;

import islamic.apps.bukhatir.quran.offline.mediaplayer.ForegroundService;
import islamic.apps.bukhatir.quran.offline.mediaplayer.QuranAudioPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

// Starts the app as the launcher does and cleans up the static state that outlives a test.
public abstract class ScreenHarness {
    /**
     * Set by launch, and replaced on each launch; closeScreen destroys only the last one.
     */
    protected ActivityController<QuranActivity> controller;
    /**
     * Null while no service instance exists: deliver creates one and stopService destroys and
     * clears it.
     */
    protected ServiceController<ForegroundService> service;
    /**
     * A fresh test instance starts at 0, so the first delivered intent gets start id 1, the next
     * 2, and so on.
     */
    private int startId;

    @Before
    public void resetStaticState() throws Exception {
        // Clears the private static store by reflection, so a later new AppPreferences builds a
        // fresh one and no value leaks between tests.
        Field preferences = AppPreferences.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        preferences.set(null, null);
        // Sticky events from an earlier test would otherwise reach subscribers that register in
        // this one.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void closeScreen() {
        // Tests that already destroyed the screen themselves are skipped, since destroying twice
        // would fail.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        stopService();
        // Runs work posted during teardown before the next test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    // Robolectric runs no service by itself: the tests deliver what the app starts, as the system
    // would. A stopService or a stopSelf ends the running instance before the next start.
    protected Intent deliverNextServiceIntent() throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local; it polls, since the start
        // may be posted from another thread.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = app().getNextStartedService()) != null);
        deliver(next[0]);
        return next[0];
    }

    protected void deliver(Intent intent) {
        boolean stopped = false;
        // Drains every pending stop so that later calls see only new ones; any entry means the app
        // stopped the service.
        while (app().getNextStoppedService() != null) {
            stopped = true;
        }
        // A stopped instance is destroyed first so the intent reaches a new one, as the system
        // would create.
        if (service != null && (stopped || shadowOf(service.get()).isStoppedBySelf())) {
            stopService();
        }
        if (service == null) {
            // Creates the service with the intent, then lists it as running so running-service
            // checks find it.
            service = Robolectric.buildService(ForegroundService.class, intent).create();
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(RuntimeEnvironment.getApplication(), ForegroundService.class);
            setRunningServices(Collections.singletonList(info));
        }
        // Delivers the intent to the current instance with flags 0 and the next start id.
        service.withIntent(intent).startCommand(0, ++startId);
    }

    protected void stopService() {
        if (service != null) {
            service.destroy();
            service = null;
            // Empties the running list so isServiceRunning-style checks see the service as gone.
            setRunningServices(Collections.emptyList());
        }
    }

    private static void setRunningServices(List<ActivityManager.RunningServiceInfo> services) {
        // Shared by setRunningServices callers; replaces the whole list rather than adding to it.
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(services);
    }

    // SplashActivity, then the QuranActivity that its intent starts.
    protected QuranActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen's started intent is reused, so QuranActivity gets the same extras as
        // in the real flow.
        Intent next = shadowOf(splash).getNextStartedActivity();
        controller = Robolectric.buildActivity(QuranActivity.class, next).setup();
        // Lets posted layout and binding finish before the test reads views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    // Moves the main looper's clock until the condition holds, letting other threads run.
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        // Up to 3000 rounds of 10 ms looper time plus 1 ms real sleep, so about 30 s of looper
        // time. The sleep lets other threads such as ExoPlayer's progress. If the condition never
        // holds, the test fails.
        for (int i = 0; i < 3000 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(1);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    protected QuranActivity launchAt(String lastSurah) {
        // The store is nulled before each test, so it must be built before the write, ahead of
        // launch.
        new AppPreferences(RuntimeEnvironment.getApplication());
        AppPreferences.setLastSurahNumber(lastSurah);
        return launch();
    }

    // The player that the service made: it is the audio focus listener.
    protected static QuranAudioPlayer audioPlayer() {
        AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Fails with a ClassCastException or NullPointerException if no audio focus request has
        // been made yet.
        return (QuranAudioPlayer) shadowOf(audioManager).getLastAudioFocusRequest().listener;
    }

    protected static SimpleExoPlayer exoPlayer() throws ReflectiveOperationException {
        Field player = QuranAudioPlayer.class.getDeclaredField("player");
        player.setAccessible(true);
        // Reads the player's private "player" field; the audio focus test expects it to be null
        // after a permanent loss.
        return (SimpleExoPlayer) player.get(audioPlayer());
    }

    // A tap on a view that ButterKnife bound: its debouncing listener takes one click per frame.
    protected static void click(View view) {
        view.performClick();
        // Idling runs the frame, so a click that follows is not swallowed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The row view of a list position, scrolled into place.
    protected static View row(QuranActivity activity, int position) {
        activity.recyclerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Without the scroll and idle the holder is null for off-screen rows, and this line would
        // throw.
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }
}
