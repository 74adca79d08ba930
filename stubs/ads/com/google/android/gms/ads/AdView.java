// Stand-in for Google Mobile Ads, which is not served here: every request is filled with a plain
// coloured band, and the listener hears of it on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This always fills the request; the real AdView can fail to load.
                setBackgroundColor(Color.rgb(255, 224, 130));
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }
}
