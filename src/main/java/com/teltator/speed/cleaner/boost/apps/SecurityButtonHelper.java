package com.teltator.speed.cleaner.boost.apps;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridazo.test.main.function.MainFunctionGenerator;

/**
 * Label, progress and flash of the security main button (layout k4). Built before the button is
 * attached, so views are looked up in the activity on each call.
 */
public class SecurityButtonHelper implements MainFunctionGenerator.ViewHelper {
    final BaseActivity activity;
    private final int labelRes;

    public SecurityButtonHelper(BaseActivity activity) {
        this(activity, R.string.scanlabel);
    }

    SecurityButtonHelper(BaseActivity activity, int labelRes) {
        this.activity = activity;
        this.labelRes = labelRes;
    }

    View getFlashView() {
        return activity.findViewById(R.id.flash);
    }

    @Override public void setText(String text) {
        ((TextView) activity.findViewById(R.id.buttonlabel)).setText(text);
    }

    @Override public void setProgress(int progress) {
        ((ProgressBar) activity.findViewById(R.id.buttonprogress)).setProgress(progress);
    }

    @Override public void reset() {
        setText(activity.getString(labelRes));
        setProgress(0);
    }

    /** Fades the flash view in and out once. */
    @Override public void showFlash() {
        ObjectAnimator.ofFloat(getFlashView(), "alpha", 0f, 1f, 0f).setDuration(800).start();
    }
}
