// Stand-in for Google Mobile Ads, which is not served here: only what MainActivity calls.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded; the real class has more callbacks.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
