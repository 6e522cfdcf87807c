/*
 * Draws a square scanning graphic: a faded background image and nine small ring images, both
 * shrunk to 82% and centred, plus a thin gradient oval that sweeps across them. beginRingAnimation
 * drives two animators. One reports progress from 0 to 100 through CircleListener; the other runs
 * the sweep for up to six cycles with gaps between them, alternating upward and downward. Each
 * sweep frame recomputes the oval bounds and every ring rectangle in shared fields that onDraw
 * then paints. stopRingAnimation cancels both animators and resets the counters.
 */
package com.bridazo.test.main.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.teltator.speed.cleaner.boost.apps.DimensionUtils;
import com.teltator.speed.cleaner.boost.apps.DrawableUtils;
import com.teltator.speed.cleaner.boost.apps.R;

public class SecurityCircleView extends View {

    /**
     * Length of one sweep cycle; PULSE_DELAY is the start delay before every cycle after the
     * first.
     */
    public static final long ANIM_DURATION = 1500;
    public static final long PULSE_DELAY = 266;

    /* 扫描光环的资源 */
    /* 背景 */
    private Bitmap backgroundBitmap;
    private Paint fillPaint;
    private RectF waveRect;
    private LinearGradient gradient;
    // 椭圆两侧向内收缩的宽度
    private float clipInset;
    private int scaledWidth;
    private int scaledHeight;
    /**
     * Alpha used for the background drawable and for the oval while it still has visible width.
     */
    public static final int CIRCLE_ALPHA = 170;
    // 波浪的颜色渐变效果
    private int[] gradientColors = {
            0x11FFFFFF,
            0x88FFFFFF,
            0x11FFFFFF
    };
    private float[] gradientStops = {
            0f, 0.5f, 1f
    };

    /* 流动的小球 */
    // 通过透明度变化改变小球bitmap的显示颜色
    private Paint ringPaint;
    // 素材bitmap
    private Bitmap ringBitmap;
    // 每个小球位置相对于缩放后尺寸的比例
    private float[] ringXFactors = new float[]{0.474f, 0.668f, 0.233f, 0.447f, 0.569f, 0.26f, 0.468f, 0.078f, 0.556f};
    private static final int ICON_SIZE = DimensionUtils.dpToPx(28);
    private float[] ringYFactors = new float[]{0.8f, 0.678f, 0.606f, 0.582f, 0.35f, 0.356f, 0.268f, 0.206f, 0.0976f};
    // 每个小球的大小
    private float[] ringSizes = new float[]{DimensionUtils.dpToPx(17.3f), DimensionUtils.dpToPx(10.7f), DimensionUtils.dpToPx(14.3f),
            DimensionUtils.dpToPx(17f), DimensionUtils.dpToPx(28f), DimensionUtils.dpToPx(20f), DimensionUtils.dpToPx(17.3f), DimensionUtils.dpToPx(12f),
            DimensionUtils.dpToPx(12f)};
    // 每个小球的颜色
    private int[] ringColors = new int[]{0x66FFFFFF, 0x66FFFFFF, 0x7FFFFFFF, 0x32FFFFFF, 0xB3FFFFFF,
            0xDFFFFFFF, 0x1AFFFFFF, 0x32FFFFFF, 0x7FFFFFFF};
    /**
     * Recomputed on every sweep frame; all start empty, so no ring is drawn before the first
     * animation frame.
     */
    private RectF[] ringRects = new RectF[RING_COUNT];
    /* 动画 */
    private ValueAnimator waveAnimator;
    private ValueAnimator progressAnimator;
    private int progress;
    // 当前循环序号
    private int cycleIndex = 1;
    private boolean isRunning;
    /**
     * Odd cycles use interpolatorIn and even cycles use interpolatorOut; the first cycle is odd.
     */
    private TimeInterpolator interpolatorIn = PathInterpolatorCompat.create(0.4f, 0.0f, 0.2f, 1.0f);
    private TimeInterpolator interpolatorOut = PathInterpolatorCompat.create(0.8f, 0.0f, 0.6f, 1.0f);

    private static final int STROKE_WIDTH = DimensionUtils.dpToPx(3);
    private static final int RING_COUNT = 9;
    /**
     * Sweeps run as cycles 1 to 6 before onAnimationFinished is called.
     */
    private static final int MAX_CYCLES = 6;

    /**
     * Set in onMeasure; both hold the same value because the view is square.
     */
    private int viewWidth;
    private int viewHeight;

    private CircleListener listener;

    public SecurityCircleView(Context context) {
        super(context);
        init();
    }

    public SecurityCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SecurityCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Only paints and rectangles are made here; the bitmaps and gradient wait for onDraw because
     * they need the measured size.
     */
    private void init() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        waveRect = new RectF(0, 0, 0, 0);
        ringPaint = new Paint();
        for (int i = 0; i < RING_COUNT; i++) {
            ringRects[i] = new RectF(0, 0, 0, 0);
        }
    }

    public void setSecurityCircleViewListener(CircleListener listener) {
        this.listener = listener;
    }

    @Override protected void onDraw(Canvas canvas) {
        // Built once, on the first draw, at 82% of the measured size; for example, a 500 px view
        // gives a 410 px bitmap drawn at offset 45, and later size changes reuse it. Non-opaque
        // drawables get ARGB_8888 so their transparency is kept.
        if (backgroundBitmap == null) {
            // 尺寸缩小18%
            scaledWidth = viewWidth * (100 - 18) / 100;
            scaledHeight = viewHeight * (100 - 18) / 100;
            Drawable drawable = getResources().getDrawable(R.drawable.ev);
            drawable.setAlpha(CIRCLE_ALPHA);
            backgroundBitmap = DrawableUtils.toBitmap(drawable,
                    scaledWidth, scaledHeight, drawable.getOpacity() != PixelFormat.OPAQUE
                            ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        }
        if (ringBitmap == null) {
            Drawable drawable = getResources().getDrawable(R.drawable.a2r);
            ringBitmap = DrawableUtils.toBitmap(drawable, ICON_SIZE, ICON_SIZE,
                    drawable.getOpacity() != PixelFormat.OPAQUE
                            ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        }
        // 保存一份之前的状态
        int layerId = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        // 位移到中间位置
        canvas.translate((viewWidth - scaledWidth) / 2, (viewHeight - scaledHeight) / 2);
        // 绘制背景图
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        // 复原之前的状态
        canvas.restoreToCount(layerId);

        // 绘制流动的小球
        int ringLayerId = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        // 位移到中间位置
        canvas.translate((viewWidth - scaledWidth) / 2, (viewHeight - scaledHeight) / 2);
        for (int i = 0; i < RING_COUNT; i++) {
            // The paint's alpha sets each ring's opacity. The bitmap is scaled into its rect, so a
            // rect of zero height draws nothing and a short rect squashes the ring.
            ringPaint.setColor(ringColors[i]);
            canvas.drawBitmap(ringBitmap, null, ringRects[i], ringPaint);
        }
        canvas.restoreToCount(ringLayerId);

        // 绘制波浪
        int waveLayerId = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        if (gradient == null) {
            // The gradient spans the full view width, faint at both edges and brightest in the
            // middle.
            gradient = new LinearGradient(0, 0, viewWidth, STROKE_WIDTH, gradientColors, gradientStops, Shader.TileMode.MIRROR);
            fillPaint.setShader(gradient);
        }
        // Only a vertical offset here: waveRect's x bounds are already in view coordinates, while
        // its y bounds are relative to the scaled image.
        canvas.translate(0, (viewHeight - scaledHeight) / 2);
        canvas.drawOval(waveRect, fillPaint);
        canvas.restoreToCount(waveLayerId);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the smaller spec size regardless of mode, so the view is always square; onMeasured
        // fires on every measure pass, which can happen more than once.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec)
                ? MeasureSpec.getSize(widthMeasureSpec) : MeasureSpec.getSize(heightMeasureSpec);
        viewHeight = viewWidth;
        setMeasuredDimension(viewWidth, viewHeight);
        if (listener != null) {
            listener.onMeasured();
        }
    }

    public void beginRingAnimation() {
        // Does nothing while isRunning is true; only stopRingAnimation clears it, and the end of
        // the sixth cycle does not.
        if (!isRunning) {
            isRunning = true;
            progressAnimator = ValueAnimator.ofInt(0, 100);
            // Six sweeps of 1500 ms plus five gaps of 266 ms give 9000 + 1330 = 10330 ms, so
            // progress reaches 100 as the last sweep ends.
            progressAnimator.setDuration(10330);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (int) animation.getAnimatedValue();
                    if (listener != null) {
                        listener.onProgress(progress);
                    }
                }
            });
            waveAnimator = ValueAnimator.ofFloat(0, 1);
            waveAnimator.setDuration(ANIM_DURATION);
            waveAnimator.setInterpolator(interpolatorIn);
            waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    float percent = (float) animation.getAnimatedValue();
                    // Odd cycles sweep upward, with the line y = scaledHeight * (1 - percent)
                    // moving from the bottom of the image to the top. The oval widens from zero to
                    // full width by percent 0.85 on a fifth-power curve, then narrows linearly;
                    // for example, percent 0.425 leaves an inset of half the width times 0.5^5,
                    // about 3% of it.
                    if (cycleIndex % 2 == 1) {
                        if (percent <= 0.85) {
                            clipInset = (float) ((viewWidth / 2) * Math.pow(1 - percent / 0.85f, 5));
                        } else {
                            clipInset = (viewWidth / 2) * (percent - 0.85f) / 0.15f;
                        }
                        for (int i = 0; i < RING_COUNT; i++) {
                            // A ring the line has not yet reached gets zero height, a ring the
                            // line is crossing spans from the line down to its bottom, and a ring
                            // the line has passed is drawn whole, so rings grow into view behind
                            // the sweep.
                            if (scaledHeight * (1 - percent) > scaledHeight * ringYFactors[i] + ringSizes[i]) {
                                // 高度为零，不显示
                                ringRects[i].set(scaledWidth * ringXFactors[i], 0, scaledWidth * ringXFactors[i] + ringSizes[i], 0);
                            } else if (scaledHeight * (1 - percent) <= scaledHeight * ringYFactors[i] + ringSizes[i]
                                    && scaledHeight * (1 - percent) >= scaledHeight * ringYFactors[i]) {
                                // 球体覆盖
                                ringRects[i].set(scaledWidth * ringXFactors[i], scaledHeight * (1 - percent)
                                        , scaledWidth * ringXFactors[i] + ringSizes[i]
                                        , scaledHeight * ringYFactors[i] + ringSizes[i]);
                            } else {
                                // 原来位置
                                ringRects[i].set(scaledWidth * ringXFactors[i], scaledHeight * ringYFactors[i]
                                        , scaledWidth * ringXFactors[i] + ringSizes[i]
                                        , scaledHeight * ringYFactors[i] + ringSizes[i]);
                            }
                        }
                    } else {
                        // Even cycles sweep downward, with y = scaledHeight * percent; the oval
                        // reaches full width by 0.15 and then narrows on a fourth-power curve.
                        if (percent <= 0.15f) {
                            clipInset = (viewWidth / 2) * (1 - 1 / 0.15f * percent);
                        } else {
                            clipInset = (float) ((viewWidth / 2) * Math.pow((percent - 0.15f) / 0.85f, 4));
                        }
                        for (int i = 0; i < RING_COUNT; i++) {
                            // Mirror of the upward case: rings below the line stay whole, the ring
                            // under the line shrinks from its top, and rings the line has passed
                            // vanish.
                            if (scaledHeight * percent < scaledHeight * ringYFactors[i]) {
                                // 原来位置
                                ringRects[i].set(scaledWidth * ringXFactors[i], scaledHeight * ringYFactors[i]
                                        , scaledWidth * ringXFactors[i] + ringSizes[i]
                                        , scaledHeight * ringYFactors[i] + ringSizes[i]);
                            } else if (scaledHeight * percent >= scaledHeight * ringYFactors[i]
                                    && scaledHeight * percent <= scaledHeight * ringYFactors[i] + ringSizes[i]) {
                                // 球体覆盖
                                ringRects[i].set(scaledWidth * ringXFactors[i], scaledHeight * percent
                                        , scaledWidth * ringXFactors[i] + ringSizes[i]
                                        , scaledHeight * ringYFactors[i] + ringSizes[i]);
                            } else {
                                // 高度为零，不显示
                                ringRects[i].set(scaledWidth * ringXFactors[i], 0, scaledWidth * ringXFactors[i] + ringSizes[i], 0);
                            }
                        }
                    }
                    // Within 1 px of half the width the oval is only a sliver, so it is made fully
                    // transparent.
                    if (Math.abs(clipInset - viewWidth / 2) < 1) {
                        fillPaint.setAlpha(0);
                    } else {
                        fillPaint.setAlpha(CIRCLE_ALPHA);
                    }
                    // With f = |cycleIndex % 2 - percent|, the oval spans from scaledHeight * f +
                    // (STROKE_WIDTH / 2) * (f - 1) to scaledHeight * f + (STROKE_WIDTH / 2) * (f +
                    // 1). Its height is 2 * (STROKE_WIDTH / 2); f = 1 puts its top at
                    // scaledHeight, and f = 0 centres it on 0.
                    waveRect.set(clipInset, scaledHeight * Math.abs(cycleIndex % 2 - percent) + (STROKE_WIDTH / 2)
                                    * (Math.abs(cycleIndex % 2 - percent) - 1),
                            viewWidth - clipInset, scaledHeight * Math.abs(cycleIndex % 2 - percent) + (STROKE_WIDTH / 2)
                                    * (Math.abs(cycleIndex % 2 - percent) + 1));
                    invalidate();
                }
            });
            waveAnimator.addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        // Receives the number of the cycle that just ended, before cycleIndex
                        // advances.
                        listener.onCycleEnd(cycleIndex);
                    }
                    if (isRunning && cycleIndex < MAX_CYCLES) {
                        cycleIndex++;
                        if (cycleIndex % 2 == 1) {
                            waveAnimator.setInterpolator(interpolatorIn);
                        } else {
                            waveAnimator.setInterpolator(interpolatorOut);
                        }
                        // The delay stays set on the animator, so it applies to every restart; the
                        // first start has none.
                        waveAnimator.setStartDelay(PULSE_DELAY);
                        waveAnimator.start();
                    } else {
                        // Listeners are removed before cancel, so no callback from cancel can
                        // reach this handler again.
                        cycleIndex = 1;
                        waveAnimator.removeAllListeners();
                        waveAnimator.cancel();
                        progress = 0;
                        if (listener != null) {
                            listener.onAnimationFinished();
                        }
                    }
                }
            });
            waveAnimator.start();
            progressAnimator.start();
        }
    }

    /**
     * Listeners are removed before cancel because cancel reports onAnimationEnd, which would
     * otherwise call onCycleEnd and onAnimationFinished. The update listeners stay attached, and
     * cycleIndex and progress return to 1 and 0.
     */
    public void stopRingAnimation() {
        isRunning = false;
        if (waveAnimator != null) {
            waveAnimator.removeAllListeners();
            cycleIndex = 1;
            waveAnimator.cancel();
        }
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progress = 0;
            progressAnimator.cancel();
        }
    }

    /**
     * onProgress receives values from 0 to 100, and onCycleEnd receives cycle numbers from 1 to 6.
     */
    public interface CircleListener {
        void onMeasured();

        void onCycleEnd(int cycle);

        void onProgress(int percent);

        void onAnimationFinished();
    }
}
