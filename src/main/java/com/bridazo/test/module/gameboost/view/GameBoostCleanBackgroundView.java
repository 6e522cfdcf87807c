package com.bridazo.test.module.gameboost.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.teltator.speed.cleaner.boost.apps.DimensionUtils;

/**
 * The blurred disc behind the boost ball (drawn in a software layer); it shrinks and fades while a
 * boost starts and comes back at its end.
 */
public class GameBoostCleanBackgroundView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GameBoostCleanBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x6640C4FF);
        paint.setMaskFilter(new BlurMaskFilter(DimensionUtils.dpToPx(12), BlurMaskFilter.Blur.NORMAL));
    }

    public Animator createStartAnimator(long duration) {
        return animate(1f, 0.8f, 0.4f, duration);
    }

    public Animator createEndAnimator(long duration) {
        return animate(0.8f, 1f, 1f, duration);
    }

    private Animator animate(float fromScale, float toScale, float toAlpha, long duration) {
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", fromScale, toScale),
                PropertyValuesHolder.ofFloat("scaleY", fromScale, toScale),
                PropertyValuesHolder.ofFloat("alpha", toAlpha));
        animator.setDuration(duration);
        return animator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f - DimensionUtils.dpToPx(12);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
