/*
 * A dialog without a title that inflates the given layout and sizes its window to 88% of the
 * screen width, with wrapped height and a transparent background, so only the layout's own drawing
 * shows. If sizing the window fails, the dialog is dismissed and the owning activity is finished
 * together with the activities beneath it that share its affinity.
 */
package islamic.apps.bukhatir.quran.offline;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

public class FullWidthDialog extends AppCompatDialog {
    private final Activity activity;
    private final int layoutRes;

    public FullWidthDialog(Activity activity, int layoutRes) {
        super(activity);
        this.activity = activity;
        this.layoutRes = layoutRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after
        // content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(this.layoutRes);
        try {
            // 88% of the screen width, wrapped height, transparent background.
            DisplayMetrics displaymetrics = getContext().getResources().getDisplayMetrics();
            // Example: on a screen 1080 pixels wide the window is (int)(1080 * 0.88) = 950 pixels
            // wide, since the cast drops the .4.
            getWindow()
                    .setLayout((int) (displaymetrics.widthPixels * 0.88d), ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            dismiss();
            this.activity.finishAffinity();
        }
    }
}
