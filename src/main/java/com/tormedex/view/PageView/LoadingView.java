/*
 * Draws a ring of dots whose sizes pulse one after another, as a loading indicator. Attributes set
 * dot count, colour, dot size and cycle length; onMeasure makes the view square and derives the
 * ring's centre and radius. An endless animator, started on attach and cancelled on detach, sweeps
 * a shared progress value and redraws. Each dot's scale comes from getDotScale, which offsets that
 * progress by the dot's index and wraps it into 0.2–1.
 */
package com.tormedex.view.PageView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.tormedex.utils.DensityUtils;
import com.ishugui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * loading加载动画
 */
public class LoadingView extends View {
    private float progress; // 进度值变化范围：0.2-1

    private String text; // 绘制的文字
    private int color = Color.RED; // 圆点颜色

    private TextPaint paint; // 画笔
    private int centerX, centerY, radius, dotSize; // 中点，半径，圆点大小

    private int dotCount = 8; // 圆点数量
    private int duration = 1000; // 动画单次时长

    private List<int[]> dotPositions = new ArrayList<>(); // 圆点位置
    private ValueAnimator animator; // 动画
    private float lastProgress; // 上一次动画进度值

    private double threshold = 0.05F; // 动画每帧更新阈值

    public LoadingView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PagingLoadingView, defStyle, 0);
        text = a.getString(R.styleable.PagingLoadingView_pagingLoadingText);
        color = a.getColor(R.styleable.PagingLoadingView_pagingLoadingColor, Color.BLUE);
        dotCount = a.getInteger(R.styleable.PagingLoadingView_pagingLoadingDotCount, 8);
        int dotSizeDip = a.getInteger(R.styleable.PagingLoadingView_pagingLoadingDotSize, 10);
        dotSize = DensityUtils.dip2px(getContext(), dotSizeDip);

        for (int i = 0; i < dotCount; i++) {
            // The -1 pair marks a position as not yet computed; drawDots fills it on the first
            // draw and reuses it afterwards.
            dotPositions.add(new int[]{-1, -1});
        }

        duration = a.getInteger(R.styleable.PagingLoadingView_pagingLoadingDuration, 1000);

        a.recycle();

        // 画笔
        paint = new TextPaint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(color);

        // Keeps the redraw step below the progress gap between neighbouring dots: 8 dots give
        // 0.8/8 - 0.01 = 0.09, capped to 0.05, while 20 dots give 0.03.
        threshold = Math.min(0.8F / dotCount - 0.01F, 0.05F);
    }


    /**
     * 开始旋转动画
     */
    private void startAnimation() {
        // Runs from 1.0 down to 0.2, which is the range getDotScale wraps into.
        animator = ValueAnimator.ofFloat(1.0F, 0.2F);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                progress = (Float) valueAnimator.getAnimatedValue();

                // Compares against the last value that caused a redraw, not the previous frame, so
                // small steps accumulate; the jump from 0.2 back to 1.0 at each repeat always
                // exceeds the threshold.
                if (Math.abs(progress - lastProgress) > threshold) {
                    invalidate();
                    lastProgress = progress;
                }
            }
        });

        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * 停止旋转动画
     */
    private void stopAnimation() {
        if (animator != null) {
            // Listeners are dropped before cancelling so no further frame updates reach this view.
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 更新绘制
        drawDots(canvas);
    }

    /**
     * 绘制圆点
     *
     * @param canvas 画布
     */
    private void drawDots(Canvas canvas) {
        double currentStep = 2 * Math.PI / dotCount; // 相邻圆点间的角度

        for (int i = 0; i < dotCount; i++) {
            int[] position = dotPositions.get(i);
            if (position[0] == -1 || position[1] == -1) {
                // Dots are spaced by angle from the right-hand side going counterclockwise, and y
                // is subtracted because screen y grows downward. With 8 dots the step is 45°, so
                // dot 2 sits at (centerX, centerY - radius), the top.
                position[0] = (int) (centerX + radius * Math.cos(currentStep * i));
                position[1] = (int) (centerY - radius * Math.sin(currentStep * i));
            }

            // dotSize / 2 is integer division before scaling, so a size of 25 px gives a base
            // radius of 12.
            canvas.drawCircle(position[0], position[1], (float) (dotSize / 2) * (float) getDotScale(i), paint);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        // The larger requested dimension is used for both sides, regardless of measure mode, so
        // the view is always square.
        int size = Math.max(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

        setMeasuredDimension(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));

        int contentWidth = size - paddingLeft - paddingRight;
        int contentHeight = size - paddingTop - paddingBottom;

        centerX = paddingLeft + contentWidth / 2;
        centerY = paddingTop + contentHeight / 2;

        // Leaves half a dot plus 4 px inside the content area so a full-size dot is not clipped;
        // size 200, no padding and dotSize 20 give radius 86.
        radius = (contentWidth - dotSize) / 2 - 4;
    }

    /**
     * 获取圆点的缩放比例
     *
     * @param dotIndex 圆点下标
     * @return 缩放比例，范围：0.5-1
     */
    private double getDotScale(int dotIndex) {
        // Each later dot lags by 0.8/dotCount. With 8 dots and progress 0.6, dot 3 gets 0.3 and
        // dot 5 gets 0.1, which wraps to 0.9 below.
        double target = progress - (double) (0.8F / dotCount) * dotIndex;

        if (target - 0.2F < 1e-6F) {
            target += 0.8F;
        }

        if (target - 1.0F > 1e-6F) {
            target -= 0.8F;
        }

        // Values under 0.5 are held at 0.5, so for part of each cycle a dot stays at half size;
        // dot 3's 0.3 above becomes 0.5.
        if (target - 0.5F < 1e-6F) {
            target = 0.5F;
        }

        return target;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach builds a new animator, and the detach below discards it.
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }
}
