/*
 * Shows an interstitial ad every 180000 ms (three minutes) while QuranActivity is active. Only the
 * manager constructed while the static handler is null sets anything up; later instances keep null
 * fields and do nothing. The constructor builds the repeating runnable, then createAd creates the
 * ad, starts loading it, adds a listener that reloads after each close, and posts the first show.
 * On each run the runnable either shows the ad and posts itself again or, once the activity is
 * inactive or finishing, calls cancel. cancel removes the callback and clears the handler so that
 * a later manager can start a new cycle.
 */
package islamic.apps.bukhatir.quran.offline;

import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdManager {
    /**
     * Static, so it records across all instances whether a cycle is running; null means none is.
     */
    private static Handler handler;
    /**
     * Guards the check-then-set of handler in the constructor and the clearing of it in cancel.
     */
    private static final Object lock = new Object();
    private QuranActivity activity;
    private InterstitialAd interstitialAd;
    private Runnable adRunnable;

    public void cancel() {
        try {
            if (handler != null) {
                synchronized (lock) {
                    // only the manager that started the timer stops it
                    if (handler != null && adRunnable != null) {
                        handler.removeCallbacks(adRunnable);
                        handler = null;
                        adRunnable = null;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void requestAd() {
        try {

            // The listed test devices receive test ads instead of live ones for this request.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("F3D0457F3309F9E52E7409358CE4734")
                    .addTestDevice("CFC714F07F3B71C3F72F455A627B88").build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception exception) {
        }
    }

    private void createAd() {
        try {
            interstitialAd = new InterstitialAd(activity);

            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            requestAd();
            // Load the next ad as soon as the shown one is closed.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestAd();
                }
            });
            // The first show comes one full interval after creation, not straight away, which
            // gives the first load time to finish.
            handler.postDelayed(adRunnable, 180000L);
        } catch (Exception exception) {
        }
    }

    public InterstitialAdManager(final QuranActivity activity) {
        try {
            if (handler == null) {
                synchronized (lock) {
                    if (handler == null) {
                        // new Handler() binds to the calling thread's Looper, so construction must
                        // happen on a thread that has one; otherwise it throws, the catch swallows
                        // the error, handler stays null, and no cycle starts.
                        handler = new Handler();
                        this.activity = activity;
                        // Shows the ad every three minutes while the activity is active.
                        adRunnable = new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // Reposts only after a show; the else branch ends the cycle
                                    // and frees the static slot.
                                    if (QuranActivity.isActive() && !activity.isFinishing()) {
                                        interstitialAd.show();
                                        handler.postDelayed(adRunnable, 180000L);
                                    } else {
                                        cancel();
                                    }
                                } catch (Exception exception) {
                                }
                            }
                        };
                        createAd();
                    }
                }
            }
        } catch (Exception exception) {
        }
    }
}
