package islamic.apps.bukhatir.quran.offline.adapter;

import android.graphics.Color;

public class ColorUtils {

    // The same colour with its alpha scaled by factor.
    public static int adjustColor(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
