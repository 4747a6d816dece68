/*
 * Title bar with a text title and two image operations, configured from XML attributes when
 * inflated. initView reads the title text, both icons and the second operation's visibility;
 * callers then attach click listeners through the setters. initListeners and initBehavior are
 * empty hooks called after initView.
 */
package com.tormedex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ttmfxs.R;

public class DianZhongCommonTitleStyle2 extends RelativeLayout {

    private Context context;
    private ImageView oper1Image;
    private ImageView oper2Image;
    private TextView titleView;

    public DianZhongCommonTitleStyle2(Context context) {
        this(context, null);
    }

    public DianZhongCommonTitleStyle2(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        // 初始化View
        initView(attrs);
        // 初始化控件点击事件
        initListeners();
        // 设置控件初始状态下的行为（可变动）
        initBehavior();
    }

    private void initBehavior() {

    }

    private void initListeners() {

    }


    private void initView(AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.title_common_style2, this);
        oper1Image = view.findViewById(R.id.imageviewopr1);
        oper2Image = view.findViewById(R.id.imageviewopr2);

        titleView = view.findViewById(R.id.textview_title);

        // Without XML attributes, as with the one-argument constructor, the inflated layout keeps
        // its own defaults.
        if (attrs != null) {


            TypedArray a = getContext().obtainStyledAttributes(attrs, com.ishugui.R.styleable.DianZhongCommonTitleStyle2, 0, 0);

            if (a != null) {
                String title = a.getString(com.ishugui.R.styleable.DianZhongCommonTitleStyle2_commonTitle2Text);
                // A missing text attribute yields null, which leaves the title empty.
                titleView.setText(title);

                Drawable oper1Drawable = a.getDrawable(com.ishugui.R.styleable.DianZhongCommonTitleStyle2_commonTitle2Oper1Src);
                if (null != oper1Image && null != oper1Drawable) {
                    oper1Image.setImageDrawable(oper1Drawable);
                }

                Drawable oper2Drawable = a.getDrawable(com.ishugui.R.styleable.DianZhongCommonTitleStyle2_commonTitle2Oper2Src);
                if (null != oper2Image && null != oper2Drawable) {
                    oper2Image.setImageDrawable(oper2Drawable);
                }

                // The second operation defaults to visible; false makes it GONE, so it takes no
                // space.
                boolean operation2Status = a.getBoolean(com.ishugui.R.styleable.DianZhongCommonTitleStyle2_commonTitle2Oper2Visible, true);
                if (operation2Status) {
                    oper2Image.setVisibility(VISIBLE);
                } else {
                    oper2Image.setVisibility(GONE);
                }


                // Recycled only after every attribute has been read, as TypedArray requires.
                a.recycle();
            }
        }
    }

    public void setTitle(String title) {
        // While the title is hidden, setTitle does nothing and getTitle returns an empty string.
        if (titleView != null && titleView.getVisibility() == VISIBLE) {
            titleView.setText(title);
        }
    }

    public String getTitle() {
        if (titleView != null && titleView.getVisibility() == VISIBLE) {
            return titleView.getText().toString();
        }

        return "";
    }


    public void setOper1Listener(OnClickListener listener) {
        // A null listener is ignored, so these setters cannot clear an existing listener.
        if (null != listener) {
            oper1Image.setOnClickListener(listener);
        }

    }

    public void setOper2Listener(OnClickListener listener) {
        if (null != listener) {
            oper2Image.setOnClickListener(listener);
        }

    }

    public View getOper1View() {
        return oper1Image;
    }
}
