// Stand-in for Google Mobile Ads (an ad service, not served): loads nothing from any network and
// shows nothing. It logs each load and show under the tag "InterstitialAd", and show() reports the
// ad closed to its AdListener at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "load " + adUnitId);
    }

    public void show() {
        Log.i(TAG, "show " + adUnitId);
        if (adListener != null) {
            // Unlike the real SDK, this fires with no ad shown or closed.
            adListener.onAdClosed();
        }
    }
}
