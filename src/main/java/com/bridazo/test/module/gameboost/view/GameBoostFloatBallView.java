package com.bridazo.test.module.gameboost.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.teltator.speed.cleaner.boost.apps.DimensionUtils;

/**
 * The boost ball: a filled circle that floats up and back.
 */
public class GameBoostFloatBallView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GameBoostFloatBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF29B6F6);
    }

    public Animator getFloatBallAnimator() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", 0, -DimensionUtils.dpToPx(8), 0);
        animator.setDuration(1500);
        return animator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
