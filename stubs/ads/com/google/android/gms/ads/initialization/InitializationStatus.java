// Stand-in for Google Mobile Ads, which is not served here: only what MainActivity calls.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
