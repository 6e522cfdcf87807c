/*
 * loadAd posts one runnable that adds the text card, calls onAdReady, then onAdShown if a click
 * listener is set; a card click also goes to that listener, and isDestroyed only reports whether
 * destroy has run.
 */
package com.teltator.speed.cleaner.boost.apps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's express (ready-made) ad view, which can't be had here: shows a plain
 * "Sample ad" text card on the main thread. UI assets and ad switching have no effect.
 */
public class ExpressAdView extends FrameLayout {

    public interface ExpressAdClickListener {
        void onAdClicked(ExpressAdView view);

        void onAdShown(ExpressAdView view);
    }

    public interface ExpressAdLoadListener {
        void onAdReady(ExpressAdView view);

        void onAdFailed(ExpressAdView view, AdError error);
    }

    private final String placement;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExpressAdClickListener clickListener;
    private Runnable pending;
    private boolean destroyed;

    public ExpressAdView(Context context, String placement) {
        super(context);
        this.placement = placement;
    }

    public void setCustomUiAssetsPath(String path) {
    }

    public void setAutoSwitchAd(int seconds) {
    }

    public void setExpressAdViewListener(ExpressAdClickListener listener) {
        clickListener = listener;
    }

    public void loadAd(final ExpressAdLoadListener listener) {
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                TextView card = new TextView(getContext());
                card.setText("Sample ad (" + placement + ")");
                card.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onAdClicked(ExpressAdView.this);
                        }
                    }
                });
                addView(card);
                listener.onAdReady(ExpressAdView.this);
                if (clickListener != null) {
                    clickListener.onAdShown(ExpressAdView.this);
                }
            }
        };
        handler.post(pending);
    }

    /**
     * Drops a pending load and the shown card.
     */
    public void destroy() {
        handler.removeCallbacks(pending);
        removeAllViews();
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
