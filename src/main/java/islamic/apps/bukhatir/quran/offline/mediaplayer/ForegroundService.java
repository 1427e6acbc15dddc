/*
 * Runs Quran audio playback as a foreground service that is driven entirely by intents.
 * onStartCommand copies the surah number, display name and playback extras into shared fields,
 * then handles stop, next, previous, play and play/pause by driving QuranAudioPlayer and posting
 * PlayingStatusEvent and sticky PlaylistChangedEvent on the event bus. buildNotification fills two
 * RemoteViews whose buttons send pending intents back to this same service, so every tap loops
 * through onStartCommand again. Event-bus subscribers swap the play button for a spinner while
 * audio loads, and stop the service on completion or a halt when nothing is playing.
 */
package islamic.apps.bukhatir.quran.offline.mediaplayer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import islamic.apps.bukhatir.quran.offline.QuranActivity;
import islamic.apps.bukhatir.quran.offline.adapter.ColorUtils;
import islamic.apps.bukhatir.quran.offline.adapter.GradientPalette;
import islamic.apps.bukhatir.quran.offline.AppPreferences;
import islamic.apps.maher.al.mueaqly.mp3.quran.offline.R;

import app.surah.model.Surah;
import app.surah.SurahLoader;
import app.util.AppExecutors;
import app.util.LoadingEvent;
import app.util.PlayingStatusEvent;
import util.PlaybackHaltedEvent;
import app.util.PlaylistChangedEvent;
import app.util.TimeFormatUtils;
import events.EventBusProvider;

import java.text.NumberFormat;
import java.util.List;

import androidx.core.app.NotificationCompat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForegroundService extends Service {
    /**
     * Locale-aware formatter used only for the "current / 114" counter text in the notification.
     */
    private NumberFormat numberFormat = NumberFormat.getInstance();
    /**
     * Kept as a decimal string and parsed with Integer.parseInt wherever arithmetic or indexing is
     * needed, so a null or non-numeric value throws there; the next/previous bounds assume 1..114.
     */
    private String surahNumber;
    private String surahName;
    /**
     * Copied from each incoming intent and written into every outgoing intent; the service itself
     * never reads it otherwise.
     */
    private int playback;

    /**
     * The last notification built by showForeground; onLoadingEvent and the colour refresh re-post
     * it without rebuilding, so it stays null until the first showForeground call.
     */
    private Notification notification;
    private NotificationManager notificationManager;
    private PendingIntent contentIntent;
    private Bitmap largeIcon;
    /**
     * Created in onCreate and released in onDestroy, so it exists for the service's whole
     * lifetime.
     */
    private QuranAudioPlayer player;
    /**
     * Both views are mutated in place by several handlers; the built notification holds them, so
     * changes show only once startForeground is called again.
     */
    private RemoteViews smallNotificationView;
    private RemoteViews expandedNotificationView;
    /**
     * Indexed by surah number minus one; set either by the background load in onCreate or lazily
     * on the main thread in startPlaybackAsync.
     */
    private List<Surah> playlist;


    /**
     * Built once and cached, so the extras captured are those of the first call; later calls
     * return the same PendingIntent even if surahNumber or surahName have changed since.
     */
    private PendingIntent createMainIntent() {

        if (contentIntent == null) {
            Intent notificationIntent = new Intent(this, QuranActivity.class);
            notificationIntent.putExtra("SURAH_KEY", surahNumber);
            notificationIntent.putExtra("DISPLAY_KEY", surahName);
            notificationIntent.putExtra("PLAYBACK_KEY", playback);
            notificationIntent.putExtra("START_PLAYBACK", false);
            notificationIntent.setAction(ACTION_MAIN);// A string containing the action name
            // SINGLE_TOP with REORDER_TO_FRONT brings an existing QuranActivity forward instead of
            // stacking a second copy.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            contentIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        }

        return contentIntent;
    }

    /**
     * Shared by the completion and halt handlers; posts status 0 before tearing down, and any
     * exception while querying the player still stops the service.
     */
    private void stopServiceIfIdle() {
        try {
            // stop the service if the player is gone or not playing
            if(player == null || !player.isPlaying()) {
                EventBusProvider.getDefault().post(
                        new PlayingStatusEvent(0, surahNumber));
                stopForeground(true);
                stopSelf();
            }
        } catch(Exception e) {
            stopForeground(true);
            stopSelf();
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        // Registered first so events posted during setup reach this instance; onDestroy
        // unregisters it.
        EventBusProvider.getDefault().register(this);
        player = new QuranAudioPlayer(this);

        smallNotificationView = new RemoteViews(getPackageName(), R.layout.notif_small);
        expandedNotificationView = new RemoteViews(getPackageName(), R.layout.notif_expanded);


        // Wires the collapse button before any notification exists; buildNotification later
        // replaces it with createExitIntent, which carries the current extras.
        Intent intent = new Intent(this, ForegroundService.class);
        intent.setAction(ACTION_STOP);

        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
        smallNotificationView.setOnClickPendingIntent(R.id.status_bar_collapse, pendingIntent);
        expandedNotificationView.setOnClickPendingIntent(R.id.status_bar_collapse, pendingIntent);
        // Loads the playlist off the main thread; if this has not finished when playback starts,
        // startPlaybackAsync loads it itself.
        AppExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (playlist == null) {
                    playlist = new SurahLoader(ForegroundService.this).load();
                }
            }
        });
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusProvider.getDefault().unregister(this);
        player.release();

    }

    /**
     * Runs on the main thread because it touches RemoteViews and calls startForeground. While
     * loading, the expanded view uses INVISIBLE to keep the play button's space, while the small
     * view uses GONE.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadingEvent(LoadingEvent message) {
        try{
            Notification notification = null;
            if (message.loading) {

                expandedNotificationView.setViewVisibility(R.id.play, View.INVISIBLE);
                expandedNotificationView.setViewVisibility(R.id.progressBar, View.VISIBLE);

                smallNotificationView.setViewVisibility(R.id.play, View.GONE);
                smallNotificationView.setViewVisibility(R.id.progressBar, View.VISIBLE);
                notification = this.notification;
            } else {

                // There is a chance that the notification is null
                expandedNotificationView.setViewVisibility(R.id.play, View.VISIBLE);
                expandedNotificationView.setViewVisibility(R.id.progressBar, View.GONE);

                smallNotificationView.setViewVisibility(R.id.play, View.VISIBLE);
                smallNotificationView.setViewVisibility(R.id.progressBar, View.GONE);
                notification = this.notification;
                // Skips re-posting when no notification has been built yet.
                if (notification == null) return;
            }

            // Re-posting under the same NOTIFY_ID replaces the visible notification with the
            // updated views.
            startForeground(NOTIFY_ID, notification);
        }catch(Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Only the COMPLETED state triggers the idle check; every other state is ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(PlayerStateEvent evt) {
        if(evt.state == QuranAudioPlayer.PlayerState.COMPLETED) {
            stopServiceIfIdle();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(PlaybackHaltedEvent haltedEvent) {
        stopServiceIfIdle();
    }

    /**
     * All four button intents target this service with request code 0. PendingIntent identity
     * compares the action but not the extras, so each button gets its own PendingIntent, and
     * FLAG_UPDATE_CURRENT refreshes its extras to the current fields.
     */
    private PendingIntent createExitIntent() {
        Intent notificationIntent = new Intent(this, ForegroundService.class);
        notificationIntent.putExtra("SURAH_KEY", surahNumber);
        notificationIntent.putExtra("DISPLAY_KEY", surahName);
        notificationIntent.putExtra("PLAYBACK_KEY", playback);
        notificationIntent.putExtra("START_PLAYBACK", false);
        notificationIntent.setAction(ACTION_STOP);// A string containing the action name

        return PendingIntent.getService(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    /**
     * Also the resource decoded into largeIcon.
     */
    private int getNotificationIcon() {
        return R.drawable.ic_stat_quran_book;
    }


    private PendingIntent createNextIntent() {
        Intent notificationIntent = new Intent(this, ForegroundService.class);
        notificationIntent.putExtra("SURAH_KEY", surahNumber);
        notificationIntent.putExtra("DISPLAY_KEY", surahName);
        notificationIntent.putExtra("PLAYBACK_KEY", playback);
        notificationIntent.putExtra("START_PLAYBACK", false);
        notificationIntent.setAction(ACTION_NEXT);// A string containing the action name

        return PendingIntent.getService(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    }


    private PendingIntent createPlayIntent() {
        Intent notificationIntent = new Intent(this, ForegroundService.class);
        notificationIntent.putExtra("SURAH_KEY", surahNumber);
        notificationIntent.putExtra("DISPLAY_KEY", surahName);
        notificationIntent.putExtra("PLAYBACK_KEY", playback);
        notificationIntent.putExtra("START_PLAYBACK", false);
        notificationIntent.setAction(ACTION_PLAYPAUSE);// A string containing the action name

        return PendingIntent.getService(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    }


    private PendingIntent createPrevIntent() {
        Intent notificationIntent = new Intent(this, ForegroundService.class);
        notificationIntent.putExtra("SURAH_KEY", surahNumber);
        notificationIntent.putExtra("DISPLAY_KEY", surahName);
        notificationIntent.putExtra("PLAYBACK_KEY", playback);
        notificationIntent.putExtra("START_PLAYBACK", false);
        notificationIntent.setAction(ACTION_PREV);// A string containing the action name

        return PendingIntent.getService(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    /**
     * Returns null at the last surah so ACTION_NEXT does nothing; for example "113" gives "114"
     * and "114" gives null.
     */
    private String nextSurahNumber() {
        int surahNum = Integer.parseInt(surahNumber);
        if (surahNum == 114) {
            return null;
        }
        surahNum++;
        return String.valueOf(surahNum);
    }

    /**
     * Mirror of nextSurahNumber: "2" gives "1" and "1" gives null, which makes ACTION_PREV a
     * no-op.
     */
    private String previousSurahNumber() {
        int surahNum = Integer.parseInt(surahNumber);
        if (surahNum == 1) {
            return null;
        }
        surahNum--;
        return String.valueOf(surahNum);
    }


    /**
     * Every path returns START_NOT_STICKY, so the system does not restart the service after
     * killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.getAction() == null) {
            return START_NOT_STICKY;
        }
        // Handled before the extras are read, so a colour refresh leaves surahNumber, surahName
        // and playback untouched.
        if (intent.getAction().equals("islamic.apps.salah.bukhatir.quran.offline.service.perform.REFRESH_COLOR")) {
            updateBackgroundColor();
            if (notification != null) {
                startForeground(NOTIFY_ID, notification);
            }
            return START_NOT_STICKY;
        }

        // These overwrite the shared fields; an intent without SURAH_KEY sets surahNumber to null.
        surahNumber = intent.getStringExtra("SURAH_KEY");
        surahName = intent.getStringExtra("DISPLAY_KEY");
        playback = intent.getIntExtra("PLAYBACK_KEY", 0);

        // Set before the switch; for NEXT and PREV the changed number reaches the player later
        // through playSurah.
        player.setSurahNumber(surahNumber);
        switch (intent.getAction()) {

            case ACTION_STOP:
                EventBusProvider.getDefault().post(
                        new PlayingStatusEvent(0, surahNumber));
                stopForeground(true);
                stopSelf();
                return START_NOT_STICKY;

            case ACTION_NEXT:
                String next = nextSurahNumber();
                if (next == null) {
                    return START_NOT_STICKY;
                }
                surahNumber = next;

                startPlaybackAsync();
                break;

            case ACTION_PLAY:
                startPlaybackAsync();

                break;
            case ACTION_PREV:
                String previous = previousSurahNumber();
                if (previous == null) {
                    return START_NOT_STICKY;
                }
                surahNumber = previous;

                startPlaybackAsync();
                break;

            // Status codes posted here are 1 after a pause and 2 after a resume or first start;
            // stop paths post 0.
            case ACTION_PLAYPAUSE:
                switch (player.getState()) {
                    case PLAYING:
                        player.pause();
                        // Passing false selects the play icon, because buildNotification maps true
                        // to pause_notif.
                        showForeground(false);
                        EventBusProvider.getDefault().post(
                                new PlayingStatusEvent(1, surahNumber));
                        break;
                    case PAUSED:
                        player.resume();
                        showForeground(true);

                        EventBusProvider.getDefault().post(
                                new PlayingStatusEvent(2, surahNumber));
                        break;
                    // On the first start the notification is shown at once, and loading the audio
                    // file named from the padded surah number is posted to the main thread.
                    // Control then falls into default, which only breaks.
                    case INITIALIZED:
                        showForeground(true);
                        AppExecutors.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                player.loadAudio("mp3/" + TimeFormatUtils.padLeadingZeros(surahNumber) + ".mp3");
                                EventBusProvider.getDefault().postSticky(new PlaylistChangedEvent());
                                EventBusProvider.getDefault().post(
                                        new PlayingStatusEvent(2, surahNumber));
                            }
                        });

                    default:
                        break;
                }

                break;
            default:
                break;
        }

        return START_NOT_STICKY;
    }

    /**
     * Public entry that routes through onStartCommand with ACTION_PLAYPAUSE, so the player state
     * decides the outcome: INITIALIZED loads the surah, PLAYING pauses and PAUSED resumes.
     */
    public  void startSurah(String number, String name){
        surahNumber = number;
        surahName = name;

        Intent notificationIntent = new Intent(this, ForegroundService.class);
        notificationIntent.setAction(ACTION_PLAYPAUSE);
        notificationIntent.putExtra("SURAH_KEY", number);
        notificationIntent
                .putExtra("DISPLAY_KEY", name);
        notificationIntent.putExtra("PLAYBACK_KEY", playback);

        startService(notificationIntent);
    }

    /**
     * Picks the gradient chosen in preferences and tints its base colour by 0.04 through
     * ColorUtils; any exception leaves the previous background in place.
     */
    private void updateBackgroundColor() {
        try {

            int lineColor = AppPreferences.getLineColor();
            int baseColor = GradientPalette.gradients.get(lineColor).baseColor;
            int translucent = ColorUtils.adjustColor(baseColor, 0.04f);
            expandedNotificationView.setInt(R.id.main, "setBackgroundColor", translucent);
            smallNotificationView.setInt(R.id.main, "setBackgroundColor", translucent);

        } catch (Exception ignored) {

        }
    }

    /**
     * Posted to the main thread. The name comes from the playlist at index number minus one, so
     * "2" reads entry 1, before the player starts and the notification shows the pause icon. The
     * sticky event lets subscribers that register later still receive it.
     */
    private void startPlaybackAsync() {
        AppExecutors.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (playlist == null) {
                    playlist = new SurahLoader(ForegroundService.this).load();
                }

                surahName = playlist.get(Integer.parseInt(surahNumber) - 1).getName();
                player.playSurah(surahNumber);

                showForeground(true);
                EventBusProvider.getDefault().postSticky(new PlaylistChangedEvent());
                EventBusProvider.getDefault().post(
                        new PlayingStatusEvent(2, surahNumber));
            }
        });
    }

    /**
     * Stores the built notification in the field so that later refreshes can re-post it.
     */
    @SuppressLint("WrongConstant")
    public void showForeground(boolean playing) {
        startForeground(NOTIFY_ID, notification = buildNotification(playing));

    }

    @SuppressLint("WrongConstant")
    public Notification buildNotification(boolean pause) {

        // setting pending intents

        PendingIntent play = createPlayIntent();
        smallNotificationView.setOnClickPendingIntent(R.id.play, play);
        expandedNotificationView.setOnClickPendingIntent(R.id.play, play);

        PendingIntent next = createNextIntent();
        smallNotificationView.setOnClickPendingIntent(R.id.next, next);
        expandedNotificationView.setOnClickPendingIntent(R.id.next, next);

        PendingIntent prev = createPrevIntent();
        smallNotificationView.setOnClickPendingIntent(R.id.prev, prev);
        expandedNotificationView.setOnClickPendingIntent(R.id.prev, prev);

        PendingIntent exitIntent = createExitIntent();
        smallNotificationView.setOnClickPendingIntent(R.id.status_bar_collapse, exitIntent);
        expandedNotificationView.setOnClickPendingIntent(R.id.status_bar_collapse, exitIntent);

        int notificationImageResource = pause ? R.drawable.pause_notif : R.drawable.play_notif;

        updateBackgroundColor();
        expandedNotificationView.setImageViewResource(R.id.play, notificationImageResource);
        smallNotificationView.setImageViewResource(R.id.play, notificationImageResource);


        // For surahNumber "36" this shows "36 / 114", with digits formatted for the default
        // locale.
        if (surahNumber!=null) {
            // number of surahs total
            String fullCount = numberFormat.format(114);
            String formatted = (numberFormat.format(Integer.parseInt(surahNumber)) + " / " + fullCount);

            smallNotificationView.setTextViewText(R.id.status_bar_reciter_name, formatted);
            expandedNotificationView.setTextViewText(R.id.status_bar_reciter_name, formatted);

        }

        smallNotificationView.setTextViewText(R.id.status_bar_surah_name, surahName);
        expandedNotificationView.setTextViewText(R.id.status_bar_surah_name, surahName);

        // Under an Arabic system locale the expanded view's title texts are enlarged, with sizes
        // given in pixels by COMPLEX_UNIT_PX.
        if (Resources.getSystem().getConfiguration().locale.getLanguage().equals("ar")
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {


            expandedNotificationView.setTextViewTextSize(R.id.status_bar_surah_name, TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen._20));
            expandedNotificationView.setTextViewTextSize(R.id.status_bar_app_name, TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen._22));

        }

        // Persists the last surah every time a notification is built.
        AppPreferences.setLastSurahNumber(surahNumber);
        AppPreferences.setLastSurahName(surahName);

        // The channel id doubles as its visible name. Creating a channel that already exists does
        // not reset the importance the user has set for it.
        String CHANNEL_ID = "example.apps.offline.mediaplayer";
        // check sdk version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }

            @SuppressLint("WrongConstant")
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_LOW);
            mChannel.canShowBadge();
            mChannel.setShowBadge(true);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        int notificationResource = getNotificationIcon();
        // Decoded once and cached for all later notifications.
        if (largeIcon == null) {
            largeIcon = BitmapFactory.decodeResource(getResources(), notificationResource);
        }

        // Ongoing, so the user cannot swipe it away; tapping the body opens QuranActivity through
        // the cached content intent.
        return new NotificationCompat.Builder(this, CHANNEL_ID).setContentTitle(surahName)
                .setTicker(surahName).setContentText(surahName).setCustomContentView(smallNotificationView).setCustomBigContentView(expandedNotificationView)
                .setSmallIcon(notificationResource).setLargeIcon(largeIcon).setContentIntent(createMainIntent())
                .setOngoing(true).build();
    }


    /**
     * ACTION_MAIN only tags the activity intent; the other actions are dispatched in
     * onStartCommand.
     */
    public static final String ACTION_STOP = "islamic.apps.salah.bukhatir.quran.offline.service.perform.exit";

    public static final String ACTION_MAIN = "islamic.apps.salah.bukhatir.quran.offline.service.perform.main";
    public static final String ACTION_PLAY = "islamic.apps.salah.bukhatir.quran.offline.service.perform.startforegroundNew";
    public static final String ACTION_PLAYPAUSE = "islamic.apps.salah.bukhatir.quran.offline.service.perform.startforeground";

    public static final String ACTION_PREV = "islamic.apps.salah.bukhatir.quran.offline.service.perform.prev";
    public static final String ACTION_NEXT = "islamic.apps.salah.bukhatir.quran.offline.service.perform.next";

    /**
     * Shared by every startForeground call, so each post replaces the previous notification.
     */
    private static final int NOTIFY_ID = 121;

}
