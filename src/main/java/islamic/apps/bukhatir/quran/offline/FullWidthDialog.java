package islamic.apps.bukhatir.quran.offline;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatDialog;

public class FullWidthDialog extends AppCompatDialog {
    private final Activity activity;
    private final int layoutRes;

    public FullWidthDialog(Activity activity, int r) {
        super(activity);
        this.activity = activity;
        this.layoutRes = r;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(this.layoutRes);
        try {
            // 88% of the screen width, wrapped height, transparent background.
            DisplayMetrics displaymetrics = getContext().getResources().getDisplayMetrics();
            getWindow()
                    .setLayout((int) (((double) displaymetrics.widthPixels) * 0.88d), -2);
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        } catch (Exception e) {
            dismiss();
            this.activity.finishAffinity();
        }
    }
}
