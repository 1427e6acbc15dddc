/*
 * Runs the main screen: the surah list with search and fast scroll, a player bar, and actions for
 * repeat, shuffle, speed, line colour, share and more apps. onCreate reads saved settings from the
 * static AppPreferences store, and user choices are written straight back to that store. The
 * screen reaches playback only through the shared EventBus and through intents to
 * ForegroundService. onResume asks for the player state and starts progress updates, and onPause
 * stops them and saves the list position that the next onCreate restores.
 */
package islamic.apps.bukhatir.quran.offline;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.futuremind.recyclerviewfastscroll.FastScroller;

import islamic.apps.bukhatir.quran.offline.adapter.GradientPalette;
import islamic.apps.bukhatir.quran.offline.adapter.LineColorPicker;
import islamic.apps.bukhatir.quran.offline.adapter.PlayerView;
import islamic.apps.bukhatir.quran.offline.adapter.SurahAdapter;
import islamic.apps.bukhatir.quran.offline.mediaplayer.ForegroundService;
import islamic.apps.bukhatir.quran.offline.mediaplayer.PlaybackControls;
import islamic.apps.maher.al.mueaqly.mp3.quran.offline.R;

import app.surah.SurahLoader;
import app.util.TimeFormatUtils;
import events.EventBusProvider;
import events.PlaybackSpeedEvent;
import events.PlayerStateRequestEvent;
import events.StartProgressEvent;
import events.StopProgressEvent;
import listeners.AbstractTextWatcher;

public class QuranActivity extends BaseActivity {
    /**
     * Static, so every instance shares it: onResume sets it and onPause clears it, and the last
     * screen to change state decides. The ad test opens and pauses a second screen, which leaves
     * the flag false until the first screen resumes.
     */
    private static boolean active;

    /**
     * ButterKnife.bind in onCreate fills these view fields, which are null until then. The tests
     * read the public and package-visible ones directly.
     */
    FrameLayout nativeBanner;
    View ivSearch;
    FastScroller fastScroller;
    public RecyclerView recyclerView;
    ImageView repeatView;
    ImageView shuffleView;
    View playerView;
    ImageView arrow;
    public FloatingSearchView floatingSearchView;
    PlayerView playerCardView;
    LineColorPicker lineColorPicker;
    RelativeLayout rvContainer;
    public TextView tvNoResult;
    View main;
    View topColorView;

    /**
     * Built in onCreate from the saved last surah number and name, so after a recreate the bar
     * shows the last surah before anything plays.
     */
    public PlaybackControls player;
    public SurahAdapter adapter;
    /**
     * Stays null when the device was offline during onCreate, which is why onDestroy checks it.
     */
    private InterstitialAdManager adManager;

    public static boolean isActive() {
        return active;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes before every static AppPreferences call in this method; the test harness nulls
        // that static store before each test and launchAt builds one the same way before writing
        // to it.
        new AppPreferences(this);
        DatabaseHelper.getInstance(this);
        setContentView(R.layout.activity_quran);
        ButterKnife.bind(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the rows from SurahLoader and also does the filtering used by the
        // search box; the tests expect 114 rows.
        adapter = new SurahAdapter(this, new SurahLoader(this).load());
        // The saved number and name let the player bar show the last surah from the start.
        // onClickPlayerCardView later reads the same saved number.
        player = new PlaybackControls(this, playerView, AppPreferences.getLastSurahNumber(), AppPreferences.getLastSurahName());
        recyclerView.setAdapter(adapter);
        fastScroller.setRecyclerView(recyclerView);
        // Restores the first visible position that onPause saved. For example, a list scrolled to
        // 50 before a recreate opens at 50 again.
        recyclerView.scrollToPosition(AppPreferences.getListPosition());

        floatingSearchView.addTextChangedListener(new AbstractTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refilters the whole list. The result arrives later, so the tests
                // poll for it. The filtering ignores case and punctuation, so "ALMAIDAH" finds
                // Al-Ma'idah, no match leaves zero rows, and an empty query brings back all 114.
                adapter.getFilter().filter(s);
            }
        });

        // Copies the palette keys in the map's own iteration order, so picker index i is the i-th
        // key; the colour test locates a colour on the picker with that same order.
        int[] colors = new int[GradientPalette.gradients.size()];
        int i = 0;
        for (int color : GradientPalette.gradients.keySet()) {
            colors[i++] = color;
        }
        lineColorPicker.setColors(colors);
        // The saved line colour selects the picker entry and also paints the top strip, so both
        // match before any change.
        lineColorPicker.setSelectedColor(AppPreferences.getLineColor());
        topColorView.setBackgroundColor(AppPreferences.getLineColor());
        // One pick saves the colour, repaints the strip and rebinds every row so the current-surah
        // tint follows, for example 0xFF3CB7B0 gives the row 0x733CB7B0.
        lineColorPicker.setOnColorChangedListener(color -> {
            AppPreferences.setLineColor(color);
            topColorView.setBackgroundColor(color);
            adapter.notifyDataSetChanged();
            // startService would start the service if it were stopped, so the refresh is sent only
            // while isServiceRunning finds it running. The service then redraws its notification
            // in the new colour.
            if (TimeFormatUtils.isServiceRunning(this)) {
                Intent intent = new Intent(this, ForegroundService.class);
                intent.setAction("islamic.apps.salah.bukhatir.quran.offline.service.perform.REFRESH_COLOR");
                startService(intent);
            }
        });
        showPlaybackModes();

        // Ads are set up only when the device is online at creation; going online later does not
        // create them for this screen.
        if (NetworkUtils.isOnline(this)) {
            adManager = new InterstitialAdManager(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        // Asks whoever owns the player to report its state, so the bar catches up with playback
        // that went on while the screen was away. Progress events then flow until onPause sends
        // StopProgressEvent.
        EventBusProvider.getDefault().post(new PlayerStateRequestEvent());
        EventBusProvider.getDefault().post(new StartProgressEvent());
    }

    @Override
    protected void onPause() {
        active = false;
        // Saved before the progress stop and super.onPause, while the layout manager still reports
        // the visible rows. The cast relies on the LinearLayoutManager set in onCreate.
        AppPreferences.setListPosition(((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
        EventBusProvider.getDefault().post(new StopProgressEvent());
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adManager != null) {
            // Cancels only this instance's ad timer, so destroying one screen leaves another
            // screen's timer running.
            adManager.cancel();
        }
        // Detaches the player bar as the screen goes away, so a destroyed screen stops taking
        // player updates.
        player.unregister();
        super.onDestroy();
    }

    public void hideSearch() {
        floatingSearchView.setVisibility(View.GONE);
    }

    public void scrollToSurah(int position) {
        recyclerView.scrollToPosition(position);
    }

    private void showPlaybackModes() {
        // Full opacity marks a mode as on and 0.4 marks it as off; both icons are always painted
        // from the stored values.
        repeatView.setAlpha(AppPreferences.isOnRepeat() ? 1f : 0.4f);
        shuffleView.setAlpha(AppPreferences.isOnShuffle() ? 1f : 0.4f);
    }

    void onClickSearch(View v) {
        floatingSearchView.setVisibility(View.VISIBLE);
    }

    void onClickRepeatView(View v) {
        // Flips the stored flag first and then repaints from the store, so the icon shows what was
        // saved. Repeat and shuffle toggle independently.
        AppPreferences.setOnRepeat(!AppPreferences.isOnRepeat());
        showPlaybackModes();
    }

    void onClickShuffle(View v) {
        AppPreferences.setOnShuffle(!AppPreferences.isOnShuffle());
        showPlaybackModes();
    }

    void onClickArrow(View v) {
        // Each tap on the arrow shows the colour picker if it is hidden and hides it if it is
        // shown.
        lineColorPicker.setVisibility(lineColorPicker.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    void onClickPlayerCardView(View v) {
        // Saved surah numbers start at 1 and list positions at 0, so "76" scrolls to position 75.
        // A saved value that is not a number makes parseInt throw.
        scrollToSurah(Integer.parseInt(AppPreferences.getLastSurahNumber()) - 1);
    }

    void onClickMore(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.more_apps_url))));
    }

    void onClickShare(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // The share text is the app name, a newline, then the store URL with this package name
        // appended; the test checks it ends with details?id= and the package.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + getString(R.string.store_url) + getPackageName());
        startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
    }

    // Offers the speed steps -3 to 3 of AppPreferences.getSpeedValue(), one radio button each.
    void onClickSpeed(View v) {
        FullWidthDialog dialog = new FullWidthDialog(this, R.layout.dialog_speed);
        dialog.show();
        // Radio button index is the speed setting plus 3, so settings -3, 0 and 3 map to buttons
        // 0, 3 and 6, and the listener subtracts 3 again.
        RadioGroup group = dialog.findViewById(R.id.speedGroup);
        ((RadioButton) group.getChildAt(AppPreferences.getSpeedSetting() + 3)).setChecked(true);
        // Attached after the saved button is checked, so restoring that button does not save, post
        // or close the dialog. A pick saves the setting, posts PlaybackSpeedEvent so the player
        // applies it, and dismisses; for example button 0 gives speed 0.25.
        group.setOnCheckedChangeListener((g, checkedId) -> {
            AppPreferences.setSpeed(g.indexOfChild(g.findViewById(checkedId)) - 3);
            EventBusProvider.getDefault().post(new PlaybackSpeedEvent());
            dialog.dismiss();
        });
    }
}
