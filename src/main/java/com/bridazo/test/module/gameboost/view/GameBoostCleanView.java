package com.bridazo.test.module.gameboost.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.ihs.device.clean.memory.HSAppMemory;
import com.teltator.speed.cleaner.boost.apps.AppIconLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The boost ball's app icons on a circle; the clean animation draws them in to the centre while
 * they fade out.
 */
public class GameBoostCleanView extends View {
    private static final int MAX_ICONS = 8;
    private static final long CLEAN_DURATION = 1500L;

    private final List<Drawable> icons = new ArrayList<>();
    private CleanAnimationListener listener;
    private float progress;

    public interface CleanAnimationListener {
        void onCleanAnimationEnd(int leftSeconds);
    }

    public GameBoostCleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the icons of the first apps (up to 8) that have one.
     */
    public void setHsAppMemories(List<HSAppMemory> memories) {
        icons.clear();
        for (HSAppMemory memory : memories) {
            Drawable icon = AppIconLoader.loadIcon(memory.getPackageName());
            if (icon != null && icons.size() < MAX_ICONS) {
                icons.add(icon.mutate());
            }
        }
        invalidate();
    }

    public void setCleanAnimationListener(CleanAnimationListener listener) {
        this.listener = listener;
    }

    /**
     * The clean animation. Each frame draws the icons set at that time, so it may be built before
     * they arrive. At its end the listener gets the whole seconds that were left (0 when it ran
     * to its end).
     */
    public Animator getCleanAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(CLEAN_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onCleanAnimationEnd((int) ((1 - progress) * CLEAN_DURATION / 1000));
                }
            }
        });
        return animator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = Math.min(getWidth(), getHeight()) / 2f;
        float radius = half * 0.7f * (1 - progress);
        int size = (int) (half * 0.2f * (1 - progress / 2));
        for (int i = 0; i < icons.size(); i++) {
            double angle = 2 * Math.PI * i / icons.size() + progress * Math.PI;
            int x = (int) (getWidth() / 2f + radius * Math.cos(angle));
            int y = (int) (getHeight() / 2f + radius * Math.sin(angle));
            Drawable icon = icons.get(i);
            icon.setBounds(x - size, y - size, x + size, y + size);
            icon.setAlpha((int) (255 * (1 - progress)));
            icon.draw(canvas);
        }
    }
}
