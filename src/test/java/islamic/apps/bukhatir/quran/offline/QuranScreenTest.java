/*
 * Checks the main list screen through the shared harness: the row count, what each row shows,
 * search filtering and the empty-result label, picking a row during a search, the fast scroller,
 * and restoring the list position and player bar after a recreate. Each test launches the app
 * through SplashActivity, and rows are scrolled into view before they are read, since only
 * laid-out rows have views.
 */
package islamic.apps.bukhatir.quran.offline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import islamic.apps.maher.al.mueaqly.mp3.quran.offline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuranScreenTest extends ScreenHarness {

    /**
     * Reads the text of a TextView inside a row or bar; throws if the id is missing or not a
     * TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void splashLeadsToTheSurahList() {
        QuranActivity activity = launch();
        // One row per surah, 114 in all, with no filter applied.
        assertEquals(114, activity.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void rowsShowNamesNumberLengthAndTheCurrentSurah() {
        QuranActivity activity = launch();
        View first = row(activity, 0);
        assertEquals("Al-Fatihah", text(first, R.id.surah_name));
        assertEquals("الفاتحة", text(first, R.id.surah_name_arabic));
        assertEquals("1", text(first, R.id.txtReference));
        assertEquals("00:37", text(first, R.id.time));
        // Row 0 is the current surah on a fresh start, so its background is tinted and its button
        // shows the play icon; other rows, like row 75 below, get plain 0xFFFAFAFA.
        assertEquals(0x73DEB651, ((ColorDrawable) first.findViewById(R.id.eelativeLayout).getBackground()).getColor());
        assertEquals(R.drawable.play, shadowOf(((ImageView) first.findViewById(R.id.playButton)).getDrawable()).getCreatedFromResId());

        // Position 75 holds surah 76, far enough down that the row must be scrolled in before it
        // exists.
        View insan = row(activity, 75);
        assertEquals("Al-Insan", text(insan, R.id.surah_name));
        assertEquals("الإنسان", text(insan, R.id.surah_name_arabic));
        assertEquals("04:57", text(insan, R.id.time));
        assertEquals(0xFFFAFAFA, ((ColorDrawable) insan.findViewById(R.id.eelativeLayout).getBackground()).getColor());

        View nas = row(activity, 113);
        assertEquals("An-Nas", text(nas, R.id.surah_name));
        assertEquals("الناس", text(nas, R.id.surah_name_arabic));
        assertEquals("114", text(nas, R.id.txtReference));
    }

    @Test
    public void searchFiltersTheListAndShowsWhenNothingMatches() throws Exception {
        QuranActivity activity = launch();
        // The search view stays hidden until the search icon is tapped.
        activity.ivSearch.performClick();
        assertEquals(View.VISIBLE, activity.floatingSearchView.getVisibility());

        // Case and punctuation are ignored, so "ALMAIDAH" still finds Al-Ma'idah; filtering
        // finishes later, hence the waits.
        activity.floatingSearchView.setSearchText("ALMAIDAH");
        waitFor(() -> activity.adapter.getItemCount() == 1);
        assertEquals("Al-Ma'idah", text(row(activity, 0), R.id.surah_name));
        assertEquals(View.GONE, activity.tvNoResult.getVisibility());

        // Zero matches shows the no-result label, and clearing the text below hides it and
        // restores all 114 rows.
        activity.floatingSearchView.setSearchText("xyz");
        waitFor(() -> activity.tvNoResult.getVisibility() == View.VISIBLE);
        assertEquals(0, activity.adapter.getItemCount());

        activity.floatingSearchView.setSearchText("");
        waitFor(() -> activity.adapter.getItemCount() == 114);
        assertEquals(View.GONE, activity.tvNoResult.getVisibility());
    }

    @Test
    public void pickingARowWhileSearchingHidesTheSearchAndClearsTheFilter() throws Exception {
        QuranActivity activity = launch();
        activity.ivSearch.performClick();
        // "nasr" leaves one row, so row 0 is that match, not Al-Fatihah.
        activity.floatingSearchView.setSearchText("nasr");
        waitFor(() -> activity.adapter.getItemCount() == 1);
        // Picking a row hides the search at once, but the full list comes back only after the
        // cleared filter runs, so the count is awaited.
        row(activity, 0).findViewById(R.id.eelativeLayout).performClick();
        assertEquals(View.GONE, activity.floatingSearchView.getVisibility());
        waitFor(() -> activity.adapter.getItemCount() == 114);
    }

    @Test
    public void draggingTheFastScrollerScrollsTheListAndShowsTheNumber() {
        QuranActivity activity = launch();
        View scroller = activity.fastScroller;
        long now = SystemClock.uptimeMillis();
        // Dragging the handle from the top to half the scroller height should land near the middle
        // of the list.
        float y = scroller.getHeight() / 2f;
        scroller.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
        scroller.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        int first = ((LinearLayoutManager) activity.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        // The list lands on position 57, and the scroller's bubble, its first child, shows
        // position plus one, "58".
        assertEquals(57, first);
        assertEquals("58", ((TextView) activity.fastScroller.getChildAt(0)).getText().toString());
    }

    @Test
    public void listPositionAndLastSurahAreRestored() {
        QuranActivity activity = launch();
        ((LinearLayoutManager) activity.recyclerView.getLayoutManager()).scrollToPositionWithOffset(50, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AppPreferences.setLastSurahNumber("76");
        AppPreferences.setLastSurahName("Al-Insan");
        AppPreferences.setLastSurahNameEndTime("04:57");
        // The saved player state is written before the recreate so the new bar can show it.
        AppPreferences.markExtracted();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        QuranActivity recreated = controller.get();
        // Both the list position and the saved surah name and end time survive the recreate.
        assertEquals(50, ((LinearLayoutManager) recreated.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("Al-Insan", text(recreated.playerView, R.id.sura_plaing_name));
        assertEquals("04:57", text(recreated.playerView, R.id.end_time));
    }
}
