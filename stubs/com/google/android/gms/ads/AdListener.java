// Stand-in for Google Mobile Ads (an ad service, not served): the listener that InterstitialAd calls.
package com.google.android.gms.ads;

/**
 * Google's AdListener has more callbacks; this has only onAdClosed.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
