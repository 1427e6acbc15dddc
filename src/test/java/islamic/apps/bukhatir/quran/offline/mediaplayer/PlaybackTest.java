/*
 * Checks playback end to end: row taps, player bar buttons, notification intents, the seek bar,
 * end-of-surah behaviour under repeat and shuffle, audio focus, and the screen lifecycle. A
 * Recorder on the default EventBus collects the player and service events, and the tests wait for
 * specific states with waitFor. The harness hands each service intent to a Robolectric
 * ForegroundService. The tests then read the player bar views, saved preferences, the ExoPlayer
 * instance, the notification and the stop flags. Real sleeps plus looper steps let ExoPlayer's
 * threads progress on Robolectric's clock.
 */
package islamic.apps.bukhatir.quran.offline.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;

import islamic.apps.bukhatir.quran.offline.AppPreferences;
import islamic.apps.bukhatir.quran.offline.QuranActivity;
import islamic.apps.bukhatir.quran.offline.ScreenHarness;
import islamic.apps.maher.al.mueaqly.mp3.quran.offline.R;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import app.util.PlayingStatusEvent;
import app.util.NextSurahEvent;
import app.util.ProgressEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends ScreenHarness {
    /**
     * Registered before and unregistered after each test, so no test sees another test's events.
     */
    private final Recorder recorder = new Recorder();
    private QuranActivity activity;

    // What the player and the service tell the screen.
    public static class Recorder {
        /**
         * Copy-on-write, because subscribers run on the posting thread, which can be a player
         * thread while the test reads the list.
         */
        final List<Object> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(PlayerStateEvent event) {
            events.add(event);
        }

        @Subscribe
        public void on(NextSurahEvent event) {
            events.add(event);
        }

        @Subscribe
        public void on(PlayingStatusEvent event) {
            events.add(event);
        }

        @Subscribe
        public void on(ProgressEvent event) {
            events.add(event);
        }
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(recorder);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(recorder);
    }

    /**
     * Counts recorded events matching the test, over everything since the recorder was registered
     * or last cleared.
     */
    private long count(Predicate<Object> test) {
        return recorder.events.stream().filter(test).count();
    }

    private static Predicate<Object> state(QuranAudioPlayer.PlayerState state, String surah) {
        // Matches a PlayerStateEvent with that state and surah number; the number is compared as a
        // string such as "2".
        return e -> e instanceof PlayerStateEvent && ((PlayerStateEvent) e).state == state
                && surah.equals(((PlayerStateEvent) e).surahNumber);
    }

    private void waitForState(QuranAudioPlayer.PlayerState state, String surah) throws InterruptedException {
        // Waits until at least one matching state event has been recorded, failing after waitFor's
        // limit.
        waitFor(() -> count(state(state, surah)) > 0);
    }

    // Lets ExoPlayer play on Robolectric's clock.
    private static void playFor(long millis) throws InterruptedException {
        // Steps 10 ms of looper time per 1 ms real sleep, so 300 calls advance 3 s of looper time.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(1);
        }
    }

    // The positions that the player seeks to from now on.
    private static List<Long> seeks() throws ReflectiveOperationException {
        List<Long> seeks = new CopyOnWriteArrayList<>();
        // Only seek discontinuities are kept, so position jumps from changing track or repeating
        // do not count.
        exoPlayer().addListener(new Player.EventListener() {
            @Override
            public void onPositionDiscontinuity(Player.PositionInfo from, Player.PositionInfo to, int reason) {
                if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                    seeks.add(to.positionMs);
                }
            }
        });
        // Starts empty at the call, so earlier seeks are never included.
        return seeks;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int playIcon() {
        // Resource id of the bar's play button image, which tells the play icon from the pause
        // icon.
        return shadowOf(((ImageView) activity.findViewById(R.id.play)).getDrawable()).getCreatedFromResId();
    }

    private void tapRow(int position) throws InterruptedException {
        // Taps a row and hands the resulting service start to the service.
        row(activity, position).findViewById(R.id.eelativeLayout).performClick();
        deliverNextServiceIntent();
    }

    private Intent button(String action, String surah) {
        // Builds the same kind of intent the notification buttons send: an action plus the surah
        // currently shown.
        return new Intent(RuntimeEnvironment.getApplication(), ForegroundService.class)
                .setAction(action).putExtra("SURAH_KEY", surah);
    }


    @Test
    public void tapOnARowPlaysItsSurahWithNotificationAndPlayerBar() throws Exception {
        activity = launch();
        // Row 1 is surah 2, so the tap saves "2" and sends ACTION_PLAYPAUSE with SURAH_KEY "2".
        row(activity, 1).findViewById(R.id.eelativeLayout).performClick();
        Intent intent = deliverNextServiceIntent();
        assertEquals(ForegroundService.ACTION_PLAYPAUSE, intent.getAction());
        assertEquals("2", intent.getStringExtra("SURAH_KEY"));
        assertEquals("2", AppPreferences.getLastSurahNumber());
        waitForState(QuranAudioPlayer.PlayerState.PLAYING, "2");

        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        Context context = RuntimeEnvironment.getApplication();
        View shown = notification.contentView.apply(context, new FrameLayout(context));
        assertEquals("Al-Baqarah", ((TextView) shown.findViewById(R.id.status_bar_surah_name)).getText().toString());
        // The notification shows the surah name and its number over the total, "2 / 114".
        assertEquals("2 / 114", ((TextView) shown.findViewById(R.id.status_bar_reciter_name)).getText().toString());

        playFor(1200);
        // The real-time sleep gives the progress updates time to reach the bar before it is read.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Al-Baqarah", text(R.id.sura_plaing_name));
        assertEquals("1:47:58", text(R.id.end_time));
        assertEquals("00:01", text(R.id.start_time));
        // The seek bar maximum is the length in milliseconds: 6478040 ms is 6478 s, 107 minutes 58
        // seconds, shown as 1:47:58.
        assertEquals(6478040, ((SeekBar) activity.findViewById(R.id.seekbar)).getMax());
        assertEquals(R.drawable.pause, playIcon());
        assertEquals(View.GONE, activity.findViewById(R.id.mask).getVisibility());
    }

    @Test
    public void playButtonStartsPausesAndResumes() throws Exception {
        activity = launch();
        activity.findViewById(R.id.play).performClick();
        // With nothing playing, the play button starts the saved surah, Al-Fatihah on a fresh
        // start, and passes its display name.
        assertEquals("Al-Fatihah", deliverNextServiceIntent().getStringExtra("DISPLAY_KEY"));
        waitForState(QuranAudioPlayer.PlayerState.PLAYING, "1");
        playFor(300);
        assertEquals(R.drawable.pause, playIcon());

        activity.findViewById(R.id.play).performClick();
        deliverNextServiceIntent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.play, playIcon());
        // One pause gives exactly one PAUSED event and swaps the icon back to play.
        assertEquals(1, count(state(QuranAudioPlayer.PlayerState.PAUSED, "1")));

        List<Long> seeks = seeks();
        activity.findViewById(R.id.play).performClick();
        deliverNextServiceIntent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.pause, playIcon());
        assertEquals(2, count(state(QuranAudioPlayer.PlayerState.PLAYING, "1")));
        // A second PLAYING with no seek means playback resumed where it paused, not from the
        // start.
        assertTrue(seeks.isEmpty());
    }

    @Test
    public void nextAndPreviousMoveOneSurah() throws Exception {
        activity = launch();
        activity.findViewById(R.id.next).performClick();
        // Next sends surah 2, and Previous then sends surah 1, each shown in the bar.
        assertEquals("2", deliverNextServiceIntent().getStringExtra("SURAH_KEY"));
        waitForState(QuranAudioPlayer.PlayerState.PLAYING, "2");
        assertEquals("Al-Baqarah", text(R.id.sura_plaing_name));

        activity.findViewById(R.id.prev).performClick();
        assertEquals("1", deliverNextServiceIntent().getStringExtra("SURAH_KEY"));
        waitForState(QuranAudioPlayer.PlayerState.PLAYING, "1");
        assertEquals("Al-Fatihah", text(R.id.sura_plaing_name));
    }

    @Test
    public void previousAtTheFirstAndNextAtTheLastDoNothing() {
        activity = launchAt("1");
        activity.findViewById(R.id.prev).performClick();
        // At surah 1 Previous starts no service, and at 114 Next starts none and keeps the saved
        // number.
        assertNull(app().getNextStartedService());
        controller.pause().stop().destroy();

        activity = launchAt("114");
        activity.findViewById(R.id.next).performClick();
        assertNull(app().getNextStartedService());
        assertEquals("114", AppPreferences.getLastSurahNumber());
    }

    @Test
    public void seekBarSeeksThePlayingSurah() throws Exception {
        activity = launch();
        tapRow(0);
        waitForState(QuranAudioPlayer.PlayerState.PLAYING, "1");
        playFor(300);
        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        List<Long> seeks = seeks();
        listener.onStartTrackingTouch(seekBar);
        // A touch that starts and stops without any move must not seek.
        listener.onStopTrackingTouch(seekBar);
        listener.onStartTrackingTouch(seekBar);
        listener.onProgressChanged(seekBar, 1500, true);
        listener.onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the dragged touch seeks, exactly once and to the last progress, 1500 ms.
        assertEquals(List.of(1500L), seeks);
        playFor(100);
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        // 1.5 s plus a little more playback reads as "00:01", since the shown time drops
        // fractions.
        assertEquals("00:01", text(R.id.start_time));
    }

    @Test
    public void notificationButtonsPauseAndMoveThroughSurahs() throws Exception {
        activity = launch();
        tapRow(0);
        waitForState(QuranAudioPlayer.PlayerState.PLAYING, "1");
        playFor(300);

        // The notification's play-pause pauses and gives one PAUSED event, and the bar shows play
        // again.
        deliver(button(ForegroundService.ACTION_PLAYPAUSE, "1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count(state(QuranAudioPlayer.PlayerState.PAUSED, "1")));
        assertEquals(R.drawable.play, playIcon());

        // The intent carries the current surah, and the service moves one step from it, so "1"
        // with NEXT leads to 2.
        deliver(button(ForegroundService.ACTION_NEXT, "1"));
        waitForState(QuranAudioPlayer.PlayerState.NEXT, "2");
        assertEquals("Al-Baqarah", text(R.id.sura_plaing_name));

        deliver(button(ForegroundService.ACTION_PREV, "2"));
        waitForState(QuranAudioPlayer.PlayerState.NEXT, "1");
        assertEquals("Al-Fatihah", text(R.id.sura_plaing_name));
        assertEquals("1", AppPreferences.getLastSurahNumber());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Several notification updates still leave a single channel.
        assertEquals(1, notifications.getNotificationChannels().size());
    }

    @Test
    public void closeButtonStopsTheService() throws Exception {
        activity = launch();
        tapRow(0);
        waitForState(QuranAudioPlayer.PlayerState.PLAYING, "1");
        deliver(button(ForegroundService.ACTION_STOP, "1"));
        shadowOf(Looper.getMainLooper()).idle();
        // ACTION_STOP makes the service stop itself, and the bar falls back to the play icon.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(R.drawable.play, playIcon());
    }

    @Test
    public void theEndOfASurahPlaysTheNextOne() throws Exception {
        activity = launch();
        tapRow(0);
        waitForState(QuranAudioPlayer.PlayerState.PLAYING, "1");
        // When surah 1 ends, the app starts the service with the next surah, "2".
        assertEquals("2", deliverNextServiceIntent().getStringExtra("SURAH_KEY"));
        waitForState(QuranAudioPlayer.PlayerState.PLAYING, "2");
        assertEquals("Al-Baqarah", text(R.id.sura_plaing_name));
    }

    @Test
    public void theEndOfASurahOnRepeatPlaysItAgain() throws Exception {
        activity = launch();
        activity.findViewById(R.id.repeat).performClick();
        tapRow(0);
        waitForState(QuranAudioPlayer.PlayerState.PLAYING, "1");
        // With repeat on, the same surah plays again, giving a second PLAYING for "1" and no new
        // service start.
        waitFor(() -> count(state(QuranAudioPlayer.PlayerState.PLAYING, "1")) == 2);
        assertNull(app().getNextStartedService());
    }

    @Test
    public void theEndOfASurahOnShufflePlaysARandomOne() throws Exception {
        activity = launch();
        activity.findViewById(R.id.shuffle).performClick();
        tapRow(0);
        waitForState(QuranAudioPlayer.PlayerState.PLAYING, "1");
        String picked = deliverNextServiceIntent().getStringExtra("SURAH_KEY");
        // The surah picked by shuffle is announced once as a NextSurahEvent, then played and
        // saved.
        assertEquals(1, count(e -> e instanceof NextSurahEvent && ((NextSurahEvent) e).surahNumber.equals(picked)));
        waitForState(QuranAudioPlayer.PlayerState.PLAYING, picked);
        assertEquals(picked, AppPreferences.getLastSurahNumber());
    }

    @Test
    public void theEndOfTheLastSurahCompletesAndStopsTheService() throws Exception {
        activity = launchAt("114");
        activity.findViewById(R.id.play).performClick();
        deliverNextServiceIntent();
        // At the end of surah 114 there is no next surah: the player reports COMPLETED and the
        // service stops itself.
        waitForState(QuranAudioPlayer.PlayerState.COMPLETED, "114");
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:00", text(R.id.start_time));
        // The bar resets to 00:00 with progress 0 and the play icon, and nothing further is
        // started.
        assertEquals(0, ((SeekBar) activity.findViewById(R.id.seekbar)).getProgress());
        assertEquals(R.drawable.play, playIcon());
        assertNull(app().getNextStartedService());
    }

    @Test
    public void audioFocusDucksPausesResumesAndReleases() throws Exception {
        activity = launch();
        tapRow(0);
        waitForState(QuranAudioPlayer.PlayerState.PLAYING, "1");
        playFor(300);
        QuranAudioPlayer player = audioPlayer();

        player.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // A duck lowers the volume to 0.1, and gaining focus brings it back to 1.0.
        assertEquals(0.1f, exoPlayer().getVolume(), 0.001f);
        player.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1.0f, exoPlayer().getVolume(), 0.001f);

        player.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // A transient loss pauses and a later gain resumes; both take effect before
        // onAudioFocusChange returns.
        assertEquals(QuranAudioPlayer.PlayerState.PAUSED, player.getState());
        playFor(100);
        player.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(QuranAudioPlayer.PlayerState.PLAYING, player.getState());
        playFor(100);

        player.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // A permanent loss releases the ExoPlayer, which empties the field, and the service stops
        // itself.
        assertNull(exoPlayer());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        stopService();
        // Once the service is destroyed, the player has left the bus and given up audio focus with
        // itself as the listener.
        assertFalse(EventBus.getDefault().isRegistered(player));
        AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertEquals(player, shadowOf(audioManager).getLastAbandonedAudioFocusListener());
    }

    @Test
    public void screenLifecycleDrivesProgressAndStopsAnIdleService() throws Exception {
        activity = launch();
        tapRow(0);
        waitForState(QuranAudioPlayer.PlayerState.PLAYING, "1");
        // While paused, the screen has sent StopProgressEvent, so 1.5 s passes with no
        // ProgressEvent.
        controller.pause();
        playFor(100);
        recorder.events.clear();
        Thread.sleep(1500);
        // The list is cleared first, so only events sent while paused are counted.
        assertEquals(0, count(e -> e instanceof ProgressEvent));

        controller.resume();
        Thread.sleep(1100);
        assertTrue(count(e -> e instanceof ProgressEvent) > 0);
        // Resuming restarts progress and brings a PlayingStatusEvent with status 2 within about a
        // second.
        assertTrue(count(e -> e instanceof PlayingStatusEvent && ((PlayingStatusEvent) e).status == 2) > 0);

        deliver(button(ForegroundService.ACTION_PLAYPAUSE, "1"));
        // Paused playback with no screen left makes the idle service stop itself.
        controller.pause().stop().destroy();
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
    }
}
