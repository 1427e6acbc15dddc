/*
 * Base for activities that locks them to portrait and styles the system bars according to the API
 * level. From Lollipop it draws a transparent status bar and paints the navigation bar in the
 * player colour; on KitKat it falls back to a translucent status bar; from Marshmallow it asks for
 * dark status bar icons. Subclasses get all of this by calling super.onCreate.
 */
package islamic.apps.bukhatir.quran.offline;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import islamic.apps.maher.al.mueaqly.mp3.quran.offline.R;

public abstract class BaseActivity extends AppCompatActivity {

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // requestFeature throws if content has already been added; the catch below would
                // then skip every later step in this block.
                getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
                getWindow().setNavigationBarColor(getResources().getColor(R.color.player_color));
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow()
                        .getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            // Only children already attached to the content frame at this point are adjusted;
            // content a subclass sets after super.onCreate returns is left as it is.
            ViewGroup vg = findViewById(android.R.id.content);
            int itemsSize = vg.getChildCount();
            for (int i = 0; i < itemsSize; i++) {
                View tempChild = vg.getChildAt(i);
                if (tempChild instanceof ViewGroup) {
                    tempChild.setFitsSystemWindows(true);
                    ((ViewGroup) tempChild).setClipToPadding(true);
                }
            }
        } catch (Exception exception) {
        }
    }
}
