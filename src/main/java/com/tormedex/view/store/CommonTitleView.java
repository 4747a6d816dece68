/*
 * A section header that inflates a title layout into itself with 15 dp of side padding; callers
 * set the title text, the text of a second label, and a click listener and visibility on the
 * rl_title container.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormedex.utils.DensityUtils;
import com.ttmfxs.R;

public class CommonTitleView extends RelativeLayout {
    private TextView titleView;
    private TextView textView;
    private RelativeLayout rl_title;

    public CommonTitleView(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here; initView must run first because every setter uses the views it
     * looks up.
     */
    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initListeners();
        initAttributes();
    }

    private void initAttributes() {
    }

    private void initListeners() {

    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Same effect as setMoreVisible: both set the visibility of the rl_title container.
     */
    public void setMoreViewVisible(int visibility) {
        rl_title.setVisibility(visibility);
    }

    private void initView() {
        // The header fills its parent's width and wraps its content height; the 15 dp padding is
        // converted to pixels for the current screen density.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        int padding = DensityUtils.dip2px(getContext(), 15);
        this.setPadding(padding, 0, padding, 0);
        LayoutInflater.from(getContext()).inflate(R.layout.view_sj0_title, this);

        titleView = (TextView) findViewById(R.id.textview_title);
        textView = (TextView) findViewById(R.id.textview_more);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
    }

    public void setMoreClickListener(OnClickListener onClickListener) {
        rl_title.setOnClickListener(onClickListener);
    }

    public void setTextMoreContent(String value) {
        textView.setText(value);
    }

    public void setMoreVisible(int visibility) {
        rl_title.setVisibility(visibility);
    }

}
