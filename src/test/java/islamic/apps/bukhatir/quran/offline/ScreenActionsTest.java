/*
 * Checks the screen's actions against saved settings, the player and the service: repeat and
 * shuffle toggles, the speed dialog, the line colour picker and notification refresh, the player
 * card scroll, share and more apps, and the interstitial timer. Playback runs through the harness,
 * which delivers each service intent the screen starts, and the effects are read back from
 * AppPreferences, view colours, the ExoPlayer instance, the foreground notification and log lines.
 */
package islamic.apps.bukhatir.quran.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import islamic.apps.bukhatir.quran.offline.adapter.GradientPalette;
import islamic.apps.bukhatir.quran.offline.mediaplayer.ForegroundService;
import islamic.apps.maher.al.mueaqly.mp3.quran.offline.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScreenActionsTest extends ScreenHarness {

    /**
     * Taps the first row, hands the started intent to the service and waits until the saved end
     * time reads Al-Fatihah's length, so the service has loaded it.
     */
    private void startPlaying(QuranActivity activity) throws Exception {
        row(activity, 0).findViewById(R.id.eelativeLayout).performClick();
        deliverNextServiceIntent();
        waitFor(() -> AppPreferences.getLastSurahNameEndTime().equals("00:37"));
    }

    @Test
    public void repeatAndShuffleToggleAndShowTheirState() {
        QuranActivity activity = launch();
        // Repeat starts off, drawn at 0.4 opacity, and one click turns it on at full opacity.
        assertEquals(0.4f, activity.repeatView.getAlpha(), 0.01f);
        click(activity.repeatView);
        assertTrue(AppPreferences.isOnRepeat());
        assertEquals(1f, activity.repeatView.getAlpha(), 0.01f);

        // Shuffle and repeat are separate flags: turning shuffle on and repeat off again leaves
        // shuffle on.
        click(activity.shuffleView);
        click(activity.repeatView);
        assertFalse(AppPreferences.isOnRepeat());
        assertTrue(AppPreferences.isOnShuffle());
        assertEquals(0.4f, activity.repeatView.getAlpha(), 0.01f);
        assertEquals(1f, activity.shuffleView.getAlpha(), 0.01f);

        // The shuffle icon is painted from the store in onCreate, so a recreate keeps it at full
        // opacity.
        controller.recreate();
        assertEquals(1f, controller.get().shuffleView.getAlpha(), 0.01f);
    }

    @Test
    public void speedPickReachesThePlayerAndTheNextSurah() throws Exception {
        QuranActivity activity = launch();
        startPlaying(activity);
        click(activity.findViewById(R.id.ivSpeed));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup group = dialog.findViewById(R.id.speedGroup);
        // Child 3 is speed setting 0, since the dialog's index is the setting plus 3.
        assertTrue(((RadioButton) group.getChildAt(3)).isChecked());

        // Child 0 maps to setting -3, which the player applies as speed 0.25, and the dialog
        // closes on the pick.
        group.getChildAt(0).performClick();
        assertEquals(-3, AppPreferences.getSpeedSetting());
        assertFalse(dialog.isShowing());
        assertEquals(0.25f, exoPlayer().getPlaybackParameters().speed, 0.001f);

        // Moving to the next surah through the service keeps the chosen speed rather than
        // resetting it.
        deliver(new Intent(activity, ForegroundService.class).setAction(ForegroundService.ACTION_NEXT).putExtra("SURAH_KEY", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.25f, exoPlayer().getPlaybackParameters().speed, 0.001f);
    }

    @Test
    public void lineColourPickSavesTintsRepaintsAndRefreshesTheNotification() throws Exception {
        QuranActivity activity = launch();
        // A refresh delivered before anything plays creates the service early; the test then
        // starts playback as usual.
        deliver(new Intent(activity, ForegroundService.class).setAction("islamic.apps.salah.bukhatir.quran.offline.service.perform.REFRESH_COLOR"));
        startPlaying(activity);
        click(activity.arrow);
        assertEquals(View.VISIBLE, activity.lineColorPicker.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();

        // Same key order as the picker's colour array, so the index here matches the picker's
        // segment.
        List<Integer> colors = new ArrayList<>(GradientPalette.gradients.keySet());
        int index = colors.indexOf(0xFF3CB7B0);
        View picker = activity.lineColorPicker;
        // Targets the centre of the colour's equal-width segment: with 10 colours on a 1000-pixel
        // picker, index 2 gives x = 250.
        float x = (index + 0.5f) * picker.getWidth() / colors.size();
        long now = SystemClock.uptimeMillis();
        // The picker takes the colour on touch-up, so no down event is needed.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0xFF3CB7B0, AppPreferences.getLineColor());
        assertEquals(0xFF3CB7B0, ((ColorDrawable) activity.topColorView.getBackground()).getColor());
        // The current row's tint is the picked colour with alpha 0x73, set by rebinding after the
        // pick.
        assertEquals(0x733CB7B0, ((ColorDrawable) row(activity, 0).findViewById(R.id.eelativeLayout).getBackground()).getColor());

        // The harness marked the service as running, so the pick sends REFRESH_COLOR; delivering
        // it redraws the notification.
        Intent refresh = deliverNextServiceIntent();
        assertEquals("islamic.apps.salah.bukhatir.quran.offline.service.perform.REFRESH_COLOR", refresh.getAction());
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        View shown = notification.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(activity));
        // The notification background uses the same colour at alpha 0x0A.
        assertEquals(0x0A3CB7B0, ((ColorDrawable) shown.findViewById(R.id.main).getBackground()).getColor());
    }

    @Test
    public void playerCardScrollsToTheSurahInThePlayer() {
        QuranActivity activity = launchAt("76");
        // The list opens at saved position 0, so surah 76's row is not laid out yet.
        assertNull(activity.recyclerView.findViewHolderForAdapterPosition(75));
        click(activity.playerCardView);
        shadowOf(Looper.getMainLooper()).idle();
        // The card tap scrolls to position 75, so its row now exists.
        assertNotNull(activity.recyclerView.findViewHolderForAdapterPosition(75));
    }

    @Test
    public void shareAndMoreOpenTheStore() {
        QuranActivity activity = launch();
        click(activity.findViewById(R.id.ivShare));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The chooser wraps the send intent, whose text ends with the store path for this package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=islamic.apps.maher.al.mueaqly.mp3.quran.offline"));

        click(activity.findViewById(R.id.ivMore));
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.more_apps_url)), more.getData());
    }

    /**
     * Counts log lines under the InterstitialAd tag that begin with "show"; earlier lines in the
     * same test count too.
     */
    private static long adsShown() {
        return ShadowLog.getLogsForTag("InterstitialAd").stream().filter(log -> log.msg.startsWith("show")).count();
    }

    @Test
    public void adShowsEveryThreeMinutesWhileActiveAndNotAfterPause() {
        launch();
        // a second screen opened and closed on top leaves the first one's timer running
        controller.pause();
        Robolectric.buildActivity(QuranActivity.class).setup().pause().stop().destroy();
        controller.resume();
        assertTrue(QuranActivity.isActive());
        // Three minutes of looper time after resume shows one ad; the test also expects two "load"
        // lines by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(1, adsShown());
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").stream().filter(log -> log.msg.startsWith("load")).count());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(2, adsShown());

        controller.pause();
        assertFalse(QuranActivity.isActive());
        // Once paused, the timer's next tick shows nothing, so the count stays at 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(2, adsShown());
    }
}
