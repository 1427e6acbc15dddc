/*
 * Builds a launcher intent for SplashActivity, then starts QuranActivity with the intent the
 * splash screen launches, as the real flow does. After idling, it prints the adapter count and the
 * rows that are laid out, which are only those on screen, not all 114. It then prints the player
 * bar texts, draws the decor view into an ARGB bitmap and writes it as a PNG.
 */
package islamic.apps.bukhatir.quran.offline;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import islamic.apps.maher.al.mueaqly.mp3.quran.offline.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// The README's start command: launches the app in Robolectric as the launcher intent does,
// prints what the main screen shows and saves a picture of it to target/screen.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("islamic.apps.maher.al.mueaqly.mp3.quran.offline", SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        QuranActivity activity = Robolectric.buildActivity(QuranActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", " + activity.adapter.getItemCount() + " surahs");
        // Walks only the attached child views, so the output lists the visible rows.
        for (int i = 0; i < activity.recyclerView.getChildCount(); i++) {
            View row = activity.recyclerView.getChildAt(i);
            System.out.println(text(row, R.id.txtReference) + ". " + text(row, R.id.surah_name) + "  "
                    + text(row, R.id.surah_name_arabic) + "  " + text(row, R.id.time));
        }
        System.out.println("Player bar: " + text(activity.playerView, R.id.sura_plaing_name)
                + "  " + text(activity.playerView, R.id.start_time) + " / " + text(activity.playerView, R.id.end_time));

        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    private static String text(View parent, int id) {
        // String.valueOf turns null text into "null" instead of throwing.
        return String.valueOf(((TextView) parent.findViewById(id)).getText());
    }
}
