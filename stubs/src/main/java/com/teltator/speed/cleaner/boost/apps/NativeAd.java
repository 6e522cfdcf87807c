package com.teltator.speed.cleaner.boost.apps;

import android.graphics.Bitmap;

/**
 * Stand-in for the ad SDK's native ad, which can't be had here: placeholder title, body and icon.
 */
public class NativeAd implements AdObject {

    public interface NativeAdClickListener {
        void onAdClicked(AdObject ad);
    }

    private final String title;
    private final String body;
    private final Bitmap icon;
    private NativeAdClickListener clickListener;
    private boolean released;

    NativeAd(String title, String body, Bitmap icon) {
        this.title = title;
        this.body = body;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setClickListener(NativeAdClickListener listener) {
        clickListener = listener;
    }

    void performClick() {
        if (clickListener != null) {
            clickListener.onAdClicked(this);
        }
    }

    /**
     * Drops the click listener; the ad is not used afterwards.
     */
    public void release() {
        clickListener = null;
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
