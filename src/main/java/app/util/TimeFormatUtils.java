/*
 * Formats durations and numbers as text, and checks whether ForegroundService appears among the
 * running services.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Locale;

import islamic.apps.bukhatir.quran.offline.mediaplayer.ForegroundService;

public class TimeFormatUtils {

    // h:mm:ss from one hour on, mm:ss below
    public static String formatDuration(long millis) {
        // Millis are truncated to whole seconds. 3,725,400 ms gives 3725 s, which is one hour, so
        // the result is "1:02:05". 65,000 ms gives "01:05".
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String padLeadingZeros(String number) {
        // The string is parsed and then zero-padded to three digits, so "7" becomes "007". A
        // non-numeric string throws NumberFormatException.
        return String.format(Locale.US, "%03d", Integer.parseInt(number));
    }

    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The service counts as running when any reported service has the same class name.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ForegroundService.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
