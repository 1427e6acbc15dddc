/*
 * Plays numbered surah recordings through ExoPlayer for a foreground service and keeps other
 * components informed by posting events on the shared event bus. The constructor registers for bus
 * events, builds a player and requests audio focus. playSurah loads the whole asset into a byte
 * array and plays it through a progressive media source; when playback ends, the player repeats,
 * shuffles or advances to the next surah. While updates are running, a single-threaded scheduler
 * posts a sticky position event every second. The playing flag, written by the player listener, is
 * read by the pause, resume, focus, seek and progress paths, and surahNumber must be set before
 * loadAudio runs because the length lookup parses it.
 */
package islamic.apps.bukhatir.quran.offline.mediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.ByteArrayDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import events.EventBusProvider;
import app.surah.SurahLoader;
import app.util.LoadingEvent;
import app.util.SurahLengthEvent;
import app.util.DurationEvent;
import app.util.PlayingStatusEvent;
import app.util.PauseEvent;
import events.PlaybackSpeedEvent;
import events.PlayerStateRequestEvent;
import app.util.PlaylistChangedEvent;
import app.util.ReloadEvent;
import events.SeekEvent;
import events.StartProgressEvent;
import events.StopProgressEvent;
import app.util.NextSurahEvent;
import app.util.TimeFormatUtils;
import app.util.ProgressEvent;
import app.util.UriBuilder;

import islamic.apps.bukhatir.quran.offline.AppPreferences;
import islamic.apps.bukhatir.quran.offline.adapter.SurahAdapter;

import app.surah.model.Surah;
import storage.assets.AssetLoader;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuranAudioPlayer implements AudioManager.OnAudioFocusChangeListener {


    /**
     * Not read from the player: loadAudio takes it from SurahAdapter.surahLengths at index
     * surahNumber - 1, and it is sent in the duration, length and progress events.
     */
    private int surahLength;
    /**
     * Kept as a decimal string such as "1" to "114" and parsed with Integer.parseInt wherever
     * arithmetic is needed.
     */
    private String surahNumber;
    private PlayerState state;

    private ForegroundService service;
    /**
     * Set only by the transient focus-loss cases when audio was playing, and read when focus is
     * regained.
     */
    private boolean resumeOnFocusGain;
    /**
     * Remembers the last asset path so that reload and focus regain can rebuild the same media.
     */
    private String mediaPath;
    private SimpleExoPlayer player;
    /**
     * True only while playWhenReady is set and the player is in STATE_READY; it is written on the
     * listener's thread and read from the progress thread.
     */
    private boolean playing;
    private Runnable progressTask;
    /**
     * A non-null scheduler means updates are running, and startProgressUpdates checks this before
     * creating another one.
     */
    private ScheduledExecutorService progressScheduler;


    /**
     * Registration comes first so that bus events can reach this instance. AppPreferences is
     * constructed before initPlayer because initPlayer reads AppPreferences.getSpeedValue through
     * applyPlaybackSpeed.
     */
    public QuranAudioPlayer(ForegroundService service) {
        this.service = service;
        EventBusProvider.getDefault().register(this);
        new AppPreferences(service);
        initPlayer();
        state = PlayerState.INITIALIZED;
        requestAudioFocus();

    }

    public PlayerState getState() {
        return state;
    }

    /**
     * Posts the event as sticky, so subscribers that register later still receive the current
     * length and number. Any failure is swallowed.
     */
    public void publishStatus() {
        if (player == null)
            return;
        try {
            EventBusProvider.getDefault().postSticky(new SurahLengthEvent(surahLength, surahNumber));
        } catch (Exception e) {

        }
    }

    public boolean isPlaying() {
        try {
            return playing;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    enum PlayerState {PLAYING, PAUSED, COMPLETED, NEXT, PREV, INITIALIZED}

    /**
     * Overwrites the player field without releasing the old instance, so callers release it first,
     * as loadAudio and recreatePlayer do.
     */
    private void initPlayer() {
        player = new SimpleExoPlayer.Builder(service).build();
        // the progress task reads the position from its own thread, as ExoPlayer 2.9 allowed
        player.setThrowsWhenUsingWrongThread(false);
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // For example, a player that is paused while READY or still buffering with
                // playWhenReady set both give false.
                playing = playWhenReady && playbackState == Player.STATE_READY;
                if (playbackState == Player.STATE_ENDED) {
                    playNextSurah();//next surah if any
                }
            }
        });
        // Must follow the assignment of player, because applyPlaybackSpeed dereferences it.
        applyPlaybackSpeed();
    }

    /**
     * Tears down any current player, builds a new one and feeds it the asset bytes from memory,
     * bracketing the work with LoadingEvent true and false. If surahNumber is unset, parseInt
     * throws after playback has already started, and the catch block still posts
     * LoadingEvent(false).
     */
    public void loadAudio(String path) {
        mediaPath = path;//save current audio path
        EventBusProvider.getDefault().post(new LoadingEvent(true));


        try {
            if (player != null) {
                if (playing) {
                    player.stop();
                }
                player.release();
                player = null;
            }
        } catch (Exception e) {
            // If stop or release throws, the field is still nulled so that initPlayer starts from
            // a fresh instance.
            try {

                player = null;
            } catch (Exception nested) {
                nested.printStackTrace();
                return;
            }
        }

        try {
            initPlayer();
            // Reads the entire asset into memory; everything below serves playback from this
            // array.
            byte[] buffer = AssetLoader.load(service, path, FloatingSearchView.getSelectedColor());

            ByteArrayDataSource dataSource = new ByteArrayDataSource(buffer);
            Uri uri = new UriBuilder().build(buffer);

            try {
                dataSource.open(new DataSpec(uri));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Hands out the one data source opened above on each call, so the media source reads
            // the same in-memory array.
            DataSource.Factory mediaDataSourceFactory = new DataSource.Factory() {
                @Override
                public DataSource createDataSource() {

                    return dataSource;
                }
            };
            // Constant-bitrate seeking lets the extractor seek within MP3 streams that carry no
            // seek table, which SeekEvent relies on.
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory,
                    new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)).createMediaSource(MediaItem.fromUri(uri));
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);


            // For example, surahNumber "1" reads index 0 of the lengths list.
            surahLength = SurahAdapter.surahLengths.get(Integer.parseInt(surahNumber) - 1);
            EventBusProvider.getDefault().postSticky(new DurationEvent(surahLength));
            publishStatus();
            EventBusProvider.getDefault().post(new LoadingEvent(false));
            // The no-argument Handler binds to the calling thread's Looper, so loadAudio must run
            // on a thread that has one. A second LoadingEvent(false) then follows one second
            // later.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    EventBusProvider.getDefault().post(new LoadingEvent(false));
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
            EventBusProvider.getDefault().post(new LoadingEvent(false));
        }
    }

    /**
     * Releases the player first, so the teardown inside loadAudio finds null and skips it. The
     * asset name is the padded number under mp3/, and a NEXT state event follows.
     */
    public void playSurah(String s) {
        releasePlayer();
        surahNumber = s;
        loadAudio("mp3/" + TimeFormatUtils.padLeadingZeros(surahNumber) + ".mp3");
        EventBusProvider.getDefault().post(new PlayerStateEvent(PlayerState.NEXT, surahNumber));
    }

    /**
     * Acts only while audio is playing. If pausing throws, it falls back to a full release, which
     * also unregisters this instance from the bus.
     */
    public void pause() {
        if (player == null) {
            return;
        }
        try {
            if (playing) {
                player.setPlayWhenReady(false);
                state = PlayerState.PAUSED;
                EventBusProvider.getDefault().post(new PlayerStateEvent(state, surahNumber));
            }
        } catch (Exception e) {
            release();
        }

    }

    /**
     * Ducking lowers the volume to 0.1, a transient loss pauses, and both remember whether to
     * resume. On gain the audio is reloaded if the player was dropped, resumed and brought back to
     * full volume. A permanent loss releases the player and stops the service. Exceptions are
     * swallowed.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        try {

            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (resumeOnFocusGain) {
                        if (player == null) {
                            loadAudio(mediaPath);
                        }
                        resume();
                        player.setVolume(1.0f);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (playing) {
                        player.setVolume(0.1f);
                        resumeOnFocusGain = true;
                    } else {
                        resumeOnFocusGain = false;
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (playing) {
                        pause();
                        resumeOnFocusGain = true;
                    } else {
                        resumeOnFocusGain = false;
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    try {
                        if (playing) {
                            player.stop();
                        }
                        player.release();
                        player = null;
                    } catch (Exception e) {
                    }
                    // true removes the notification along with the foreground status before the
                    // service stops itself.
                    service.stopForeground(true);
                    service.stopSelf();
                    break;
                default:
                    resumeOnFocusGain = false;

            }
        } catch (Exception e) {
        }

    }

    /**
     * Uses the stream-based focus request with this object as the listener; the request result is
     * ignored.
     */
    private void requestAudioFocus() {
        AudioManager am = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return;
        }
        am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

    }

    private void abandonAudioFocus() {
        AudioManager am = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return;
        }
        am.abandonAudioFocus(this);

    }

    /**
     * ThreadMode.MAIN makes the bus deliver these handlers on the main thread, where the player is
     * driven.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PauseEvent messageEvent) {
        pause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReloadEvent messageEvent) {
        reload();
    }

    /**
     * The seek is ignored unless audio is currently playing; the position is passed to seekTo as
     * it stands.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SeekEvent messageEvent) {
        try {
            if (player == null || !playing) {
                return;
            }
            player.seekTo(messageEvent.position);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlaylistChangedEvent messageEvent) {
        resume();
    }

    /**
     * BACKGROUND delivery runs this off the main thread; startProgressUpdates only creates a
     * scheduler, so that is harmless.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(StartProgressEvent event) {
        startProgressUpdates();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(StopProgressEvent event) {
        stopProgressUpdates(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaybackSpeedEvent(PlaybackSpeedEvent playbackSpeedEvent) {
        try {
            applyPlaybackSpeed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies with the fixed status value 2 and the current number, whatever the actual player
     * state is.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onPlayerStateRequestEvent(PlayerStateRequestEvent event) {

        EventBusProvider.getDefault().post(new PlayingStatusEvent(2, surahNumber));

    }

    public void resume()
    {


        // Returns without effect when no player exists.
        if (player == null)
        {
            return;
        }
        try {
            // Does nothing if audio is already playing. Otherwise it restarts progress updates and
            // posts PLAYING.
            if (!playing) {
                // only a finished surah starts over; a paused one goes on where it stopped
                if (player.getPlaybackState() == Player.STATE_ENDED) {
                    player.seekTo(0);
                }
                player.setPlayWhenReady(true);
                startProgressUpdates();
                state = PlayerState.PLAYING;
                EventBusProvider.getDefault().post(new PlayerStateEvent(state, surahNumber));
            }
        } catch (Exception e) {
        }

    }


    /**
     * Static, so every instance shares one lazily created generator.
     */
    private static Random random;

    public void playRandomSurah() {
        if (random == null) {
            random = new Random();
        }
        int n = random.nextInt(114) + 1; // for getting values in 1 to 114
        surahNumber = String.valueOf(n);
        recreatePlayer();
        if (surahs == null) {
            surahs = new SurahLoader(service).load();
        }
        // Surah number n maps to zero-based list position n - 1.
        String name = surahs.get(n - 1).getName();
        service.startSurah(surahNumber, name);
        EventBusProvider.getDefault().post(new NextSurahEvent(surahNumber));
    }

    /**
     * Loaded lazily on first use and reused by the shuffle and next paths.
     */
    private List<Surah> surahs;

    /**
     * Called when a stream ends. Repeat is checked before shuffle; with repeat on, resume seeks
     * back to 0 because the state is ENDED. At 114 playback stops and the progress is reset.
     * Otherwise, for example, n = 5 becomes "6" and takes its name from surahs.get(5).
     */
    private void playNextSurah() {
        try {
            if (AppPreferences.isOnRepeat()) {
                resume();
            } else if (AppPreferences.isOnShuffle()) {
                playRandomSurah();
            } else {
                int n = Integer.parseInt(surahNumber);
                if (n == 114) //stop at last surah
                {
                    stopProgressUpdates(true);
                    EventBusProvider.getDefault().post(new PlayerStateEvent(PlayerState.COMPLETED, surahNumber));
                    return;
                }
                surahNumber = String.valueOf(n + 1);

                recreatePlayer();

                if (surahs == null) {
                    surahs = new SurahLoader(service).load();
                }
                String name = surahs.get(n).getName();
                service.startSurah(surahNumber, name);
                EventBusProvider.getDefault().post(new NextSurahEvent(surahNumber));
            }
        } catch (Exception e) {
        }


    }

    /**
     * Leaves an empty, unprepared player in state INITIALIZED; this method loads no media.
     */
    private void recreatePlayer() {

        try {
            if (playing) {
                player.stop();
            }
            player.release();
            player = null;
        } catch (Exception e) {
            player = null;
        }
        initPlayer();
        state = PlayerState.INITIALIZED;

    }

    /**
     * Full teardown. Besides freeing the player, it stops progress updates, gives up audio focus,
     * posts COMPLETED and unregisters from the bus, so this instance receives no further events.
     */
    public void release() {
        try {
            if (player != null) {
                player.release();
                player = null;
            }
        } catch (Exception e) {
        }
        stopProgressUpdates(false);
        abandonAudioFocus();
        EventBusProvider.getDefault().post(new PlayerStateEvent(PlayerState.COMPLETED, surahNumber));
        EventBusProvider.getDefault().unregister(this);
    }

    /**
     * Reloads mediaPath from scratch, then resets the posted progress to 0 and the state to
     * INITIALIZED. It does nothing when no player exists.
     */
    public void reload() {
        if (player == null) {
            return;
        }
        try {

            player.release();

        } catch (Exception e) {
        }

        loadAudio(mediaPath);
        stopProgressUpdates(true);
        state = PlayerState.INITIALIZED;
        EventBusProvider.getDefault().post(new PlayerStateEvent(state, surahNumber));

    }

    public void setSurahNumber(String surahNumber) {
        this.surahNumber = surahNumber;
    }


    /**
     * Frees only the player; bus registration, audio focus and progress updates stay in place.
     */
    public void releasePlayer() {
        if (player == null) {
            return;
        }
        try {
            if (playing) {
                player.stop();
            }
            player.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        player = null;
    }

    /**
     * Throws if player is null; onPlaybackSpeedEvent catches that. A stored value of 1.5 gives
     * PlaybackParameters(1.5f) with the default pitch.
     */
    public void applyPlaybackSpeed() {
        player.setPlaybackParameters(new PlaybackParameters(AppPreferences.getSpeedValue()));
    }

    /**
     * Does nothing while a scheduler exists. Otherwise the task is created once and runs at once,
     * then every 1000 ms, posting a sticky ProgressEvent only while audio is playing.
     */
    private void startProgressUpdates() {

        if (progressScheduler != null) {
            return; // already scheduled
        }
        progressScheduler = Executors.newSingleThreadScheduledExecutor();

        if (progressTask == null) {
            progressTask = new Runnable() {
                @Override
                public void run() {

                    try {

                        if (player != null && playing) {
                            // The position in milliseconds is cast to int for the event.
                            int position = (int) player.getCurrentPosition();
                            EventBusProvider.getDefault().postSticky(new ProgressEvent(surahLength, position, surahNumber));
                        }
                    } catch (Exception e) {
                    }
                }
            };
        }

        progressScheduler.scheduleAtFixedRate(progressTask, 0, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * When no updates are running, progressScheduler is null and the call lands in the catch
     * block. In that case no zero-progress event is posted, even when flag is true.
     */
    private void stopProgressUpdates(boolean flag) {
        try {
            progressScheduler.shutdownNow();
            progressScheduler = null;
            progressTask = null;
            if (flag) {
                EventBusProvider.getDefault().postSticky(new ProgressEvent(surahLength, 0, surahNumber));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
