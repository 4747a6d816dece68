/*
 * Draws a rounded progress bar in four layers: a stroke outline, a background image clipped to the
 * rounded shape, a foreground image clipped to the filled part, and a percent label that turns
 * white where the fill covers it. setProgress stores max and the clamped target. onDraw turns the
 * shown value into a two-decimal ratio and, when animating, moves the shown value one step per
 * frame toward the target. Sizes and the text baseline are computed in onSizeChanged. Each image
 * layer uses SRC_IN, so it appears only where a rounded shape was drawn first.
 */
package com.tormedex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ishugui.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SaleProgressView extends View {
    private int strokeColor;
    private int textColor;
    private float strokeWidth;
    private String primaryText;
    private String secondaryText;
    private float textSize;
    private boolean animate;
    private Paint strokePaint;
    private Paint bitmapPaint;
    private Paint textPaint;
    private Bitmap backgroundBitmap;
    private Bitmap foregroundBitmap;
    private Bitmap bufferBitmap;
    private RectF rect;
    private int max;
    private int progress;
    /**
     * displayProgress / max rounded to two decimals; 0 when max is 0.
     */
    private float ratio;
    private int viewWidth;
    private int viewHeight;
    /**
     * Value currently drawn. When animate is true it trails progress by one unit per frame;
     * otherwise it is set equal to progress on each draw.
     */
    private int displayProgress;
    private float radius;
    private float primaryTextWidth;
    private float secondaryTextWidth;
    private float textBaseline;
    private PorterDuffXfermode xfermode;

    public SaleProgressView(Context context) {
        this(context, null);
    }

    public SaleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaints();
    }

    /**
     * Defaults are a 2dp stroke, 16sp text and animation on; the two texts stay null when unset.
     */
    final private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SaleProgressView);
        strokeColor = a.getColor(R.styleable.SaleProgressView_saleProgressStrokeColor, 0xFFFDC0BF);
        textColor = a.getColor(R.styleable.SaleProgressView_saleProgressTextColor, 0xFFFF3C32);
        strokeWidth = a.getDimension(R.styleable.SaleProgressView_saleProgressStrokeWidth, dpToPx(2));
        primaryText = a.getString(R.styleable.SaleProgressView_saleProgressPrimaryText);
        secondaryText = a.getString(R.styleable.SaleProgressView_saleProgressSecondaryText);
        textSize = a.getDimension(R.styleable.SaleProgressView_saleProgressTextSize, spToPx(16));
        animate = a.getBoolean(R.styleable.SaleProgressView_saleProgressAnimate, true);
        a.recycle();
    }

    private void initPaints() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        // Each width is 0 when its text is missing.
        secondaryTextWidth = secondaryText == null ? 0 : textPaint.measureText(secondaryText);
        primaryTextWidth = primaryText == null ? 0 : textPaint.measureText(primaryText);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // A corner radius of half the height gives pill-shaped ends.
        radius = viewHeight / 2f;
        rect = null;
        textBaseline = 0;
        // Dropping the buffer makes drawBackgroundLayer allocate a new one at the new size.
        bufferBitmap = null;
        if (null == rect) {
            // The rect is inset by strokeWidth on every side, and all layers share it.
            rect = new RectF(strokeWidth, strokeWidth, viewWidth - strokeWidth, viewHeight - strokeWidth);
        }
        if (0 == textBaseline) {
            Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
            // Centers text vertically using integer halves: height 40 with ascent -30 and descent
            // 8 gives 20 - (4 + -15) = 31.
            textBaseline = viewHeight / 2 - (fm.descent / 2 + fm.ascent / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!animate) {
            displayProgress = progress;
        }
        if (max == 0) {
            ratio = 0;
        } else {
            // Locale.US fixes '.' as the decimal separator, so parseFloat can read the string
            // back. For example, 37 of 120 is 0.3083, formatted as "0.31", giving a ratio of 0.31.
            DecimalFormat df2 = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            ratio = Float.parseFloat(df2.format((float) displayProgress / max));
        }
        drawStroke(canvas);                     // 绘制边框
        drawBackgroundLayer(canvas);            // 绘制背景层
        drawForeground(canvas);                 // 绘制前景层
        drawPercentText(canvas);                // 绘制百分比文字

        // 更新绘制
        if (displayProgress != progress) {
            // Each frame moves one unit and posts another redraw, so going from 0 to 100 takes 100
            // frames; redraws stop being requested once the values match.
            if (displayProgress < progress) {
                displayProgress++;
            } else {
                displayProgress--;
            }
            postInvalidate();
        }
    }

    private void drawStroke(Canvas canvas) {

        canvas.drawRoundRect(rect, radius, radius, strokePaint);
    }

    private void drawBackgroundLayer(Canvas canvas) {
        if (null == bufferBitmap) {
            // Allocated once per size and reused across frames.
            bufferBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas tempCanvas = new Canvas(bufferBitmap);
        if (null == backgroundBitmap) {
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), com.ttmfxs.R.drawable.icon_progress_bk);
        }
        // The rounded shape drawn first is the mask: with SRC_IN, the bitmap then shows only where
        // that shape has pixels. The xfermode is removed afterwards because the paint is shared
        // with drawForeground.
        tempCanvas.drawRoundRect(rect, radius, radius, bitmapPaint);
        bitmapPaint.setXfermode(xfermode);
        tempCanvas.drawBitmap(backgroundBitmap, null, rect, bitmapPaint);
        canvas.drawBitmap(bufferBitmap, 0, 0, null);
        bitmapPaint.setXfermode(null);
    }

    private void drawForeground(Canvas canvas) {
        if (ratio != 0) {
            // Skipped at ratio 0. A fresh layer each frame keeps an earlier, wider fill from
            // remaining.
            Bitmap layerBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            Canvas layerCanvas = new Canvas(layerBitmap);
            if (null == foregroundBitmap) {
                foregroundBitmap = BitmapFactory.decodeResource(getResources(), com.ttmfxs.R.drawable.icon_progress_fg);
            }
            // The fill's right edge is ratio * (viewWidth - strokeWidth); width 200, stroke 2 and
            // ratio 0.31 give 61.38.
            layerCanvas.drawRoundRect(new RectF(strokeWidth, strokeWidth, ratio * (viewWidth - strokeWidth), viewHeight - strokeWidth), radius, radius, bitmapPaint);
            bitmapPaint.setXfermode(xfermode);
            layerCanvas.drawBitmap(foregroundBitmap, null, rect, bitmapPaint);
            canvas.drawBitmap(layerBitmap, 0, 0, null);
            bitmapPaint.setXfermode(null);
        }
    }

    private void drawPercentText(Canvas canvas) {
        // The "#%" pattern scales by 100 and prints no decimals, so ratio 0.31 prints as 31%.
        DecimalFormat df = new DecimalFormat("#%");
        String percentText = df.format(ratio);
        Bitmap layerBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas layerCanvas = new Canvas(layerBitmap);
        textPaint.setColor(textColor);
        layerCanvas.drawText(percentText, dpToPx(10), textBaseline, textPaint);
        // The text is drawn first in textColor. The white rounded fill with SRC_IN then recolors
        // only the text pixels inside the filled part, so the label reads white over the fill.
        textPaint.setXfermode(xfermode);
        textPaint.setColor(Color.WHITE);
        layerCanvas.drawRoundRect(new RectF(strokeWidth, strokeWidth, ratio * (viewWidth - strokeWidth), viewHeight - strokeWidth), radius, radius, textPaint);
        canvas.drawBitmap(layerBitmap, 0, 0, null);
        textPaint.setXfermode(null);
    }

    private int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 2dp at density 2.75 is 5.5 + 0.5 = 6 px.
        return (int) (dp * density + 0.5f);
    }

    private int spToPx(float sp) {
        float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }

    /**
     * 设置进度
     *
     * @param max
     * @param progress
     */
    public void setProgress(int max, int progress) {
        this.max = max;
        // Progress above max is clamped to max; stepping toward the new value begins on the next
        // draw.
        this.progress = progress > max ? max : progress;
        postInvalidate();
    }
}
