/*
 * Reports whether the device has an active network that is connected or connecting; a missing
 * ConnectivityManager, no active network, or any exception all give false.
 */
package islamic.apps.bukhatir.quran.offline;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtils {
    public static boolean isOnline(Context context) {
        try {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr == null || conMgr.getActiveNetworkInfo() == null) {
                return false;
            }
            return conMgr.getActiveNetworkInfo().isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }
}
