/*
 * load posts one runnable that checks AdLoaderFactory.noFill only when it runs; on fill, the
 * listener gets onAdReceived with count grey 48 dp icons, then onLoadFinished with a null error.
 */
package com.teltator.speed.cleaner.boost.apps;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's native ad loader, which can't be had here: answers on the main
 * thread with placeholder ads, or with an AdError when AdLoaderFactory is set to no fill.
 */
public class AdLoader {

    public interface AdLoaderListener {
        void onAdReceived(AdLoader loader, List<NativeAd> ads);

        void onLoadFinished(AdLoader loader, AdError error);
    }

    private final String placement;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    AdLoader(String placement) {
        this.placement = placement;
    }

    public void load(final int count, final AdLoaderListener listener) {
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                if (AdLoaderFactory.noFill) {
                    listener.onLoadFinished(AdLoader.this, new AdError(3, "No fill"));
                    return;
                }
                List<NativeAd> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    Bitmap icon = Bitmap.createBitmap(DimensionUtils.dpToPx(48), DimensionUtils.dpToPx(48), Bitmap.Config.ARGB_8888);
                    icon.eraseColor(0xFF9E9E9E);
                    ads.add(new NativeAd("Sample ad", "Placeholder ad (" + placement + ")", icon));
                }
                listener.onAdReceived(AdLoader.this, ads);
                listener.onLoadFinished(AdLoader.this, null);
            }
        };
        handler.post(pending);
    }

    public void cancel() {
        handler.removeCallbacks(pending);
        pending = null;
    }
}
