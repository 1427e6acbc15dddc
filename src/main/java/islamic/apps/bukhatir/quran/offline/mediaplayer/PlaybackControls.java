/*
 * Drives the audio player bar. It binds the seek bar, time labels, surah title and play, previous
 * and next buttons to ForegroundService through intents, and mirrors playback back into those
 * views from EventBus events. Shared state ties it together: surahNumber is the surah the bar
 * shows, activeSurah is the last surah any event reported, and the playing and seeking flags are
 * changed by both click handlers and subscribers. Most subscribers drop events whose surah number
 * differs from surahNumber. The constructor registers on the bus last, and unregister must be
 * called to detach.
 */
package islamic.apps.bukhatir.quran.offline.mediaplayer;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import islamic.apps.bukhatir.quran.offline.AppPreferences;
import islamic.apps.bukhatir.quran.offline.QuranActivity;
import islamic.apps.maher.al.mueaqly.mp3.quran.offline.R;

import java.util.ArrayList;
import java.util.List;

import app.surah.model.Surah;
import app.surah.SurahLoader;
import app.util.AppExecutors;
import app.util.LoadingEvent;
import app.util.SurahLengthEvent;
import app.util.DurationEvent;
import app.util.PlayingStatusEvent;
import util.PlaybackHaltedEvent;
import app.util.NextSurahEvent;
import app.util.TimeFormatUtils;
import app.util.ProgressEvent;
import app.util.SurahInfo;
import events.EventBusProvider;
import events.SeekEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaybackControls {
    private static final Animation spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    private static final Animation fadeAnimation = new AlphaAnimation(0.0f, 1.0f);

    static {
        // Makes the shared spin a constant-speed, endlessly repeating one-second turn about the
        // view's centre. The fade pulses from 0 to 1 alpha and back every 500 ms. Both objects are
        // static, so every instance uses the same animations.
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setRepeatMode(Animation.RESTART);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setDuration(1000L);
        fadeAnimation.setDuration(500L);
        fadeAnimation.setStartOffset(20);
        fadeAnimation.setRepeatMode(Animation.REVERSE);
        fadeAnimation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * Filled once, either by the disk task started in the constructor or synchronously by
     * showSurah or playSurah, whichever runs first. It is indexed by surah number minus one.
     */
    private List<Surah> surahs;
    private final SeekBar seekBar;
    private final TextView startTime;
    private final TextView suraName;
    private final ProgressBar progressBar;
    private final TextView endTime;
    private final ImageView playButton;
    private final View nextButton;
    private final View prevButton;
    private View loadingMask;
    private final QuranActivity activity;
    /**
     * 1-based surah number as text. Adapter rows use this value minus one, so "5" refreshes row 4.
     */
    private String surahNumber;
    private String displayName;
    /**
     * Set by the first user-driven change during a drag and cleared on release. While it is set,
     * ProgressEvent updates leave the bar alone so the thumb does not jump back.
     */
    private boolean seeking;
    private int playbackMode;
    /**
     * Written by event handlers and read in startForegroundService to tell whether the running
     * service is busy with a different surah. It is null until the first event arrives.
     */
    private volatile String activeSurah;
    /**
     * Flipped right away on a play tap, then corrected by the status and state events that follow.
     */
    private boolean playing;


    public PlaybackControls(QuranActivity activity, View player, String surahNumber, String displayName) {
        loadingMask = player.findViewById(R.id.mask);
        nextButton = player.findViewById(R.id.next);
        prevButton = player.findViewById(R.id.prev);
        seekBar = player.findViewById(R.id.seekbar);
        startTime = player.findViewById(R.id.start_time);
        startTime.setText(TimeFormatUtils.formatDuration(0));
        endTime = player.findViewById(R.id.end_time);
        suraName = player.findViewById(R.id.sura_plaing_name);
        playButton = player.findViewById(R.id.play);
        progressBar = player.findViewById(R.id.progressBar);
        this.activity = activity;
        this.surahNumber = surahNumber;
        this.displayName = displayName;
        this.playing = false;

        // Loads the list off the main thread. The null check keeps a list that is already loaded.
        AppExecutors.getInstance().getDiskIO().execute(() -> {
            if (surahs == null) {
                surahs = new SurahLoader(this.activity).load();
            }
        });
        setupListeners();


        /*
        Logic for Showing Default Sura When App is Installed Initially.
         */
        if (!AppPreferences.isExtracted()) {
            // Before the first play tap the end label shows a fixed duration. If no surah name was
            // passed, the first surah's name is loaded on this thread and saved as the last surah.
            endTime.setText(TimeFormatUtils.formatDuration(52020));
            if (displayName.equals("")) {
                this.displayName = displayName = new SurahLoader(activity).load().get(0).getName();
                AppPreferences.setLastSurahName(displayName);
            }
        }
        // Falls back to the end time saved by the last DurationEvent.
        if (TextUtils.isEmpty(endTime.getText())) {
            endTime.setText(AppPreferences.getLastSurahNameEndTime());
        }
        suraName.setText(displayName);

        // Registers last because sticky subscribers get their cached events during registration,
        // and those handlers need the views set above.
        EventBusProvider.getDefault().register(this);
    }

    private void startForegroundService() {
        // If the service is running for another surah, or no event has reported one yet
        // (activeSurah null), it is stopped first. The play/pause intent then starts the shown
        // surah instead of toggling the old one.
        if (TimeFormatUtils.isServiceRunning(activity) && !surahNumber.equals(activeSurah)) {
            Intent intent = new Intent(activity, ForegroundService.class);
            activity.stopService(intent);
        }
        Intent intent = new Intent(activity, ForegroundService.class);
        intent.setAction(ForegroundService.ACTION_PLAYPAUSE);
        intent.putExtra("SURAH_KEY", surahNumber);
        intent.putExtra("DISPLAY_KEY", displayName);
        intent.putExtra("PLAYBACK_KEY", playbackMode);
        suraName.setText(this.displayName);
        // startService hands the intent to the running service, or creates the service if it is
        // not running.
        activity.startService(intent);
    }

    private void setupListeners() {
        playButton.setOnClickListener(v -> {
            // Marking extraction here makes later constructions skip the default-surah setup.
            AppPreferences.markExtracted();
            startForegroundService();
            playing = !playing;
            activity.adapter.notifyItemChanged(Integer.parseInt(surahNumber) - 1);
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Keeps the last value the user chose. Changes made in code have fromUser false, so
            // they never set seeking.
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                if (fromUser) {
                    progress = value;
                    seeking = true;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A touch with no movement leaves seeking false, so nothing is posted.
                if (seeking) {
                    EventBusProvider.getDefault().post(new SeekEvent(progress));
                }
                seeking = false;
            }
        });


        prevButton.setOnClickListener(v -> {
            // Previous stops at surah 1 and next at 114. For example, previous from "2" stores "1"
            // in the field, and the compound assignment updates the local value before it is
            // passed to playSurah(1).
            int surahNumber = Integer.parseInt(this.surahNumber);
            if (surahNumber == 1) return;
            this.surahNumber = String.valueOf(surahNumber -= 1);
            playSurah(surahNumber);
        });

        nextButton.setOnClickListener(v -> {
            int surahNumber = Integer.parseInt(this.surahNumber);
            if (surahNumber == 114) return;
            this.surahNumber = String.valueOf(surahNumber += 1);
            playSurah(surahNumber);
        });
    }

    /**
     * Moves the bar, saved preferences and the list to a surah the player has already switched to,
     * without sending any intent to the service.
     */
    private void showSurah(int surahNumber) {
        if (surahs == null) {
            surahs = new SurahLoader(activity).load();
        }

        this.surahNumber = String.valueOf(surahNumber);
        Surah surah = surahs.get(surahNumber - 1);
        AppPreferences.setLastSurahNumber(this.surahNumber);
        AppPreferences.setLastSurahName(surah.getName());
        suraName.setText(surah.getName());
        activity.adapter.currentSurah = this.surahNumber;
        activity.adapter.notifyDataSetChanged();
        activity.scrollToSurah(surahNumber - 1);

    }


    /**
     * Saves the surah and asks activity.player to load it on the network executor. The adapter is
     * updated at once on the calling thread from the surahNumber field, which the prev and next
     * handlers set before calling.
     */
    private void playSurah(final int primaryKey) {
        if (surahs == null) {
            surahs = new SurahLoader(activity).load();
        }
        AppExecutors.executeOnNetwork(() -> {
            Surah surah = surahs.get(primaryKey - 1);
            AppPreferences.setLastSurahNumber(String.valueOf(primaryKey));
            AppPreferences.setLastSurahName(surah.getName());
            activity.player.loadSurah(String.valueOf(primaryKey), surah.getName());
        });

        activity.adapter.currentSurah = surahNumber;
        activity.adapter.notifyDataSetChanged();
        activity.scrollToSurah(primaryKey - 1);

    }

    /**
     * As a sticky subscriber it also receives the last status on registration. activeSurah is
     * recorded even for surahs that are then ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPlayingStatusEvent(PlayingStatusEvent playingResponse) {
        activeSurah = playingResponse.surahNumber;
        if (!playingResponse.surahNumber.equals(surahNumber)) {
            return;
        }

        // Only status 2 while the service is running counts as playing. Status 0 also rewinds the
        // bar, after 200 ms, and restores the play icon. Any other status only clears the flag.
        if (!TimeFormatUtils.isServiceRunning(activity) || playingResponse.status != 2) {
            if (playingResponse.status == 0) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    seekBar.setProgress(0);
                    startTime.setText(TimeFormatUtils.formatDuration(0));
                }, 200);
                playing = false;
                activity.adapter.notifyItemChanged(Integer.parseInt(surahNumber) - 1);
                playButton.setImageResource(R.drawable.play);
            } else {
                playing = false;
            }
            return;
        }

        playing = true;
        playButton.setImageResource(R.drawable.pause);

        try {
            // Reads the cached length and position so a reattached bar shows the right place at
            // once. Any exception here is dropped.
            SurahLengthEvent lengthEvent = EventBusProvider.getDefault().
                    getStickyEvent(SurahLengthEvent.class);
            if (lengthEvent != null) {
                seekBar.setMax(lengthEvent.length);
            }

            ProgressEvent progressEvent = EventBusProvider.getDefault().
                    getStickyEvent(ProgressEvent.class);
            if (progressEvent != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    seekBar.setProgress(progressEvent.position, true);
                } else {
                    seekBar.setProgress(progressEvent.position);
                }
                String timestamp = TimeFormatUtils.formatDuration(progressEvent.position);
                startTime.setText(timestamp);
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Unregisters from the event bus and posts a release event.
     */
    public void unregister() {
        // Detaches before posting, so this instance receives none of its own later events.
        EventBusProvider.getDefault().unregister(PlaybackControls.this);
        EventBusProvider.getDefault().post(new PlaybackHaltedEvent());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDurationEvent(DurationEvent duration) {
        // Not filtered by surah. The text is saved so the constructor can restore the end label.
        String timestamp = TimeFormatUtils.formatDuration(duration.value);
        endTime.setText(timestamp);
        AppPreferences.setLastSurahNameEndTime(timestamp);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadingEvent(LoadingEvent showProgress) {
        try {
            // While loading, the progress bar and mask replace the play button.
            if (showProgress.loading) {
                loadingMask.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                loadingMask.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerStateEvent event) {
        this.activeSurah = event.surahNumber;

        // NEXT and PREV carry the new surah's number, which differs from the current one. They are
        // handled before the surah filter and adopt that number through showSurah.
        if (event.state.equals(QuranAudioPlayer.PlayerState.NEXT) ||
                event.state.equals(QuranAudioPlayer.PlayerState.PREV)) {
            playButton.setImageResource(R.drawable.pause);
            startTime.clearAnimation();
            showSurah(Integer.parseInt(event.surahNumber));
            playing = true;

            return;
        }

        if (!event.surahNumber.equals(surahNumber)) {
            return;
        }

        // PAUSED and PLAYING fall through to the row refresh at the end. COMPLETED rewinds and
        // refreshes on its own. Any other state only stops the fade.
        switch (event.state) {
            case PAUSED:
                playButton.setImageResource(R.drawable.play);
                startTime.startAnimation(fadeAnimation);
                playing = false;
                break;
            case PLAYING:
                playButton.setImageResource(R.drawable.pause);
                startTime.clearAnimation();
                playing = true;
                break;
            case COMPLETED:
                playButton.setImageResource(R.drawable.play);
                startTime.clearAnimation();
                startTime.setText(TimeFormatUtils.formatDuration(0));
                playing = false;
                activity.adapter.notifyItemChanged(Integer.parseInt(surahNumber) - 1);
                seekBar.setProgress(0);
                return;
            default:
                startTime.clearAnimation();
                return;
        }
        activity.adapter.notifyItemChanged(Integer.parseInt(surahNumber) - 1);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SurahLengthEvent event) {
        this.activeSurah = event.surahNumber;
        // The seek bar maximum is taken only from the shown surah's length.
        if (!event.surahNumber.equals(surahNumber)) {
            return;
        }
        seekBar.setMax(event.length);
    }

    /**
     * MAIN_ORDERED always queues delivery on the main thread rather than running inline, so a
     * poster on the main thread is not blocked.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    public void onMessageEvent(ProgressEvent event) {
        try {
            this.activeSurah = event.surahNumber;
            if (!event.surahNumber.equals(surahNumber)) {
                return;
            }
            if (!seeking) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    seekBar.setProgress(event.position, true);
                } else {
                    seekBar.setProgress(event.position);
                }
                String timestamp = TimeFormatUtils.formatDuration(event.position);
                startTime.setText(timestamp);
            }
        } catch (Exception ignored) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNextSurahEvent(NextSurahEvent event) {
        // Adopts the service's next surah and takes its title from the SurahInfo list rather than
        // the cached surahs. The playing flag is left unchanged.
        surahNumber = event.surahNumber;
        AppPreferences.setLastSurahNumber(surahNumber);
        int primaryKey = Integer.parseInt(event.surahNumber);
        ArrayList<SurahInfo> surahInfos = new SurahLoader(activity).getSurahInfos();
        SurahInfo surahInfo = surahInfos.get(primaryKey - 1);
        AppPreferences.setLastSurahName(surahInfo.getTitle());
        activity.adapter.currentSurah = event.surahNumber;
        activity.adapter.notifyDataSetChanged();
        activity.scrollToSurah(primaryKey - 1);
        suraName.setText(surahInfo.getTitle());
    }


    public boolean isPlaying() {
        return playing;
    }


    /**
     * Stops the service, then starts it again with the same play/pause intent carrying the new
     * surah's number, name and mode.
     */
    public void loadSurah(String surahNumber, String surahName) {
        this.surahNumber = surahNumber;
        this.displayName = surahName;
        Intent intent = new Intent(activity, ForegroundService.class);
        intent.setAction(ForegroundService.ACTION_PLAYPAUSE);
        intent.putExtra("SURAH_KEY", this.surahNumber);
        intent.putExtra("DISPLAY_KEY", this.displayName);
        intent.putExtra("PLAYBACK_KEY", playbackMode);
        activity.stopService(intent);
        // View updates are posted to the main looper, so callers may run on a background thread.
        // The sticky zero DurationEvent also resets and saves the end label through
        // onDurationEvent.
        new Handler(Looper.getMainLooper()).post(() -> {
            EventBusProvider.getDefault().postSticky(new DurationEvent(0));
            seekBar.setProgress(0);
            startTime.setText(TimeFormatUtils.formatDuration(0));
            startTime.clearAnimation();
            suraName.setText(PlaybackControls.this.displayName);
        });
        activity.startService(intent);
    }

    /**
     * Lets outside code correct the flag that isPlaying reports.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
