package com.teltator.speed.cleaner.boost.apps;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.appcloudbox.ads.base.ContainerView.AcbNativeAdIconView;

/**
 * Stand-in for the ad SDK's native ad container, which can't be had here: fills the given views
 * with the ad's texts and icon, marks the ad choice view "Ad" and forwards action clicks.
 */
public class NativeAdContainerView extends FrameLayout {
    private View actionView;
    private TextView bodyView;
    private TextView titleView;
    private AcbNativeAdIconView iconView;
    private ViewGroup choiceView;

    public NativeAdContainerView(Context context) {
        super(context);
    }

    public void addContentView(View view) {
        addView(view);
    }

    public void setAdActionView(View view) {
        actionView = view;
    }

    public void setAdBodyView(TextView view) {
        bodyView = view;
    }

    public void setAdIconView(AcbNativeAdIconView view) {
        iconView = view;
    }

    public void setAdTitleView(TextView view) {
        titleView = view;
    }

    public void setAdChoiceView(ViewGroup view) {
        choiceView = view;
    }

    public void fillNativeAd(final NativeAd ad) {
        titleView.setText(ad.getTitle());
        bodyView.setText(ad.getBody());
        iconView.setImageBitmap(ad.getIcon());
        TextView label = new TextView(getContext());
        label.setText("Ad");
        choiceView.addView(label);
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.performClick();
            }
        });
    }
}
