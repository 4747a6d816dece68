/*
 * Title bar whose first operation can be either text or an icon, plus a title and a second icon
 * operation, all configured from XML attributes. initView inflates the layout, applies the title,
 * chooses the first operation's mode, and sets the second operation's icon and visibility. The
 * first operation's click listener goes on its container layout rather than on the text or icon,
 * so one listener serves either mode. getOper1View returns that container.
 */
package com.tormedex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ttmfxs.R;

public class DianZhongCommonTitleStyle3 extends RelativeLayout {

    private Context context;
    private ImageView oper1Image;
    private ImageView oper2Image;
    /**
     * Click target and returned view for the first operation, used in both text and icon mode.
     */
    private LinearLayout oper1Layout;
    private TextView oper1Text;
    private TextView titleView;

    public DianZhongCommonTitleStyle3(Context context) {
        this(context, null);
    }

    public DianZhongCommonTitleStyle3(Context context, AttributeSet attrs) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.title_common_style3, this);
        oper1Image = view.findViewById(R.id.imageviewopr1);
        oper2Image = view.findViewById(R.id.imageviewopr2);
        titleView = view.findViewById(R.id.textview_title);
        oper1Text = view.findViewById(R.id.textviewoper1);
        oper1Layout = view.findViewById(R.id.linearlayout_oper1);


        if (attrs != null) {

            TypedArray a = getContext().obtainStyledAttributes(attrs, com.ishugui.R.styleable.DianZhongCommonTitleStyle3, 0, 0);

            if (a != null) {
                String title = a.getString(com.ishugui.R.styleable.DianZhongCommonTitleStyle3_commonTitle3Text);
                titleView.setText(title);

                // Type 2 selects icon mode; 1, any other value, or a missing attribute selects
                // text mode. Each mode hides the other view and shows its own, e.g. type 2 hides
                // oper1Text and shows oper1Image.
                int operation1Status = a.getInt(com.ishugui.R.styleable.DianZhongCommonTitleStyle3_commonTitle3Oper1Type, 1);
                switch (operation1Status) {
                    case 2:
                        // 图标
                        Drawable oper1Drawable = a.getDrawable(com.ishugui.R.styleable.DianZhongCommonTitleStyle3_commonTitle3Oper1Src);
                        // Without an icon attribute the image keeps the layout's drawable but is
                        // still made visible.
                        if (oper1Image != null && null != oper1Drawable) {
                            oper1Image.setImageDrawable(oper1Drawable);
                        }

                        if (oper1Text.getVisibility() == VISIBLE) {
                            oper1Text.setVisibility(GONE);
                        }

                        if (oper1Image.getVisibility() != VISIBLE) {
                            oper1Image.setVisibility(VISIBLE);
                        }
                        break;
                    case 1:
                    default:
                        // 文本
                        String textValue = a.getString(com.ishugui.R.styleable.DianZhongCommonTitleStyle3_commonTitle3Oper1Text);
                        // A missing text attribute yields null, so the text view shows nothing.
                        oper1Text.setText(textValue);

                        if (oper1Image.getVisibility() == VISIBLE) {
                            oper1Image.setVisibility(GONE);
                        }

                        if (oper1Text.getVisibility() != VISIBLE) {
                            oper1Text.setVisibility(VISIBLE);
                        }
                        break;
                }


                Drawable oper2Drawable = a.getDrawable(com.ishugui.R.styleable.DianZhongCommonTitleStyle3_commonTitle3Oper2Src);
                if (null != oper2Image && null != oper2Drawable) {
                    oper2Image.setImageDrawable(oper2Drawable);
                }

                // Defaults to visible; false makes the second icon GONE.
                boolean operation2Status = a.getBoolean(com.ishugui.R.styleable.DianZhongCommonTitleStyle3_commonTitle3Oper2Visible, true);
                if (operation2Status) {
                    oper2Image.setVisibility(VISIBLE);
                } else {
                    oper2Image.setVisibility(GONE);
                }


                // Recycled only after all attributes have been read.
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
        // Null listeners are ignored. The listener goes on the container, so it is reached in both
        // text and icon mode.
        if (null != listener && oper1Layout != null) {
            oper1Layout.setOnClickListener(listener);
        }

    }

    public void setOper2Listener(OnClickListener listener) {
        // Unlike the first operation, this listener goes on the icon itself; a null listener is
        // ignored.
        if (null != listener) {

            oper2Image.setOnClickListener(listener);


        }

    }

    public View getOper1View() {
        return oper1Layout;
    }
}
