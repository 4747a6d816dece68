/*
 * Lays its children out in one horizontal row, each centred vertically. Children after the first
 * are measured first at their own sizes; the first child then gets the width they leave, as an
 * AT_MOST limit, and sits at the left edge. The height is the tallest margin box among the
 * children. Every child's layout params are cast to MarginLayoutParams, and both passes throw if
 * there are no children.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 第一个子view占用剩余宽度，其余子view依次横向排列并垂直居中的Layout
 */
public class Zt1LinearLayout extends LinearLayout {

    public Zt1LinearLayout(Context context) {
        super(context);
    }

    public Zt1LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Zt1LinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取子View个数
        int childCount = getChildCount();
        // An empty layout fails the measure pass, because the first child is required below.
        if (childCount == 0) {
            throw new RuntimeException("必须包含子view");
        }
        //获取LinearLayout的宽度值
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        //获取第一个元素，第一个元素单独测量
        View first = getChildAt(0);
        //最大高度
        int height = 0;
        //非第一个元素widthSize
        int othersWidth = 0;
        // GONE children add nothing, while INVISIBLE ones take space. Example: a width of 360 with
        // others of 100 and 20 (margins included) caps the first child at 240.
        for (int i = 1; i < childCount; i++) {
            View next = getChildAt(i);
            int[] size = getMarginSize(next, widthMeasureSpec, heightMeasureSpec);
            // A non-null result always has two entries: width and height, each with margins added.
            if (size != null && size.length > 0) {
                othersWidth += size[0];
                if (size[1] > height) {
                    height = size[1];
                }
            }
        }
        //第一个元素
        measureChild(first, MeasureSpec.makeMeasureSpec(widthSize - othersWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
        // Only the other children's widths are taken off the first child's limit, not the first
        // child's own horizontal margins. It is measured whatever its visibility.
        MarginLayoutParams params = (MarginLayoutParams) first.getLayoutParams();
        // The first child's height includes its vertical margins before it is compared with the
        // tallest of the others.
        int firstHeight = first.getMeasuredHeight() + params.bottomMargin + params.topMargin;
        //保存尺寸
        setMeasuredDimension(widthSize, firstHeight > height ? firstHeight : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        if (childCount == 0) {
            throw new RuntimeException("必须包含子view");
        }
        //居中位置
        int centerY = (b - t) / 2;
        View first = getChildAt(0);
        // Centring uses measured height only, so top and bottom margins do not shift a child.
        // centerY is relative to this view's own top.
        int firstTop = centerY - first.getMeasuredHeight() / 2;
        MarginLayoutParams firstLayoutParams = (MarginLayoutParams) first.getLayoutParams();
        first.layout(firstLayoutParams.leftMargin, firstTop, firstLayoutParams.leftMargin + first.getMeasuredWidth(), firstTop + first.getMeasuredHeight());
        // The next child starts after the first child's right margin.
        int startLeft = firstLayoutParams.leftMargin + first.getMeasuredWidth() + firstLayoutParams.rightMargin;
        for (int i = 1; i < childCount; i++) {
            View child = getChildAt(i);
            // Skipping GONE children here matches the measure pass, which left them out of the
            // width total.
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
            int childTop = centerY - child.getMeasuredHeight() / 2;
            child.layout(startLeft + layoutParams.leftMargin, childTop, startLeft + layoutParams.leftMargin + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            startLeft += layoutParams.leftMargin + child.getMeasuredWidth() + layoutParams.rightMargin;
        }
    }

    /**
     * Measures a non-GONE child with the parent's own specs and returns its margin box. It returns
     * null for GONE children, so they add no width or height.
     */
    private int[] getMarginSize(View child, int widthMeasureSpec, int heightMeasureSpec) {
        if (child.getVisibility() == View.VISIBLE || child.getVisibility() == View.INVISIBLE) {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int[] size = new int[2];
            size[0] = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            size[1] = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            return size;
        }
        return null;
    }
}
