/*
 * Shows a comment count and a read count in a small strip and passes taps on it to a
 * PersonPresenter. The constructor inflates the layout, finds the child views and registers this
 * as their click listener. refreshView fills the counts from PreferenceUtil and uses the pay way
 * to choose which panels are visible. Taps go through a one-second debounce before they reach the
 * presenter, so setPresenter must be called before the first accepted tap.
 */
package com.tormedex.view.person;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import report.ReportManager;
import presenter.PersonPresenter;

import com.tormedex.lib.utils.alog;
import com.tormedex.utils.PreferenceUtil;
import com.ttmfxs.R;

public class PersonNumView extends RelativeLayout implements View.OnClickListener {

    private TextView tvComment,  tvLook,tvSingleLook;

    private View dividerView;
    private LinearLayout lookLayout,commentLayout,singleLookLayout;

    private Context context;

    /**
     * Epoch milliseconds of the last accepted tap. The starting value of 0 lets the first tap
     * through, because the current clock is far more than one second past 0.
     */
    private long lastClickTime = 0;

    private PersonPresenter presenter;


    public void setPresenter(PersonPresenter presenter) {
        this.presenter = presenter;
    }


    public PersonNumView(Context context) {
        this(context,null);
    }

    /**
     * initView must assign the layout fields before initListeners registers this on them, or the
     * listener calls would dereference null.
     */
    public PersonNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initData();
        initListeners();
    }

    private void initListeners() {
        commentLayout.setOnClickListener(this);
        lookLayout.setOnClickListener(this);
        singleLookLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // A tap counts only if more than 1000 ms have passed since the last accepted one. For
        // example, after a tap accepted at 5000, taps at 5800 and 6000 are dropped and a tap at
        // 6001 passes. Dropped taps do not move lastClickTime.
        long current = System.currentTimeMillis();
        //防止一秒内重复点击
        if (current - lastClickTime > 1 * 1000) {

            switch (v.getId()) {
                case R.id.linearlayout_commment:


                    ReportManager.getInstance().report("wd", "dp", "", null, null);
                    presenter.clickComment();


                    break;
                case R.id.linearlayout_look:
                // Both read panels lead to the same presenter action. refreshView keeps only one
                // of them visible at a time.
                case R.id.linearlayout_singlelook:

                    presenter.clickLook();

                    break;
            }

            lastClickTime = current;


        }
    }

    private void initData() {



    }

    private void initView() {


     // Inflating with this as the root attaches the layout and returns this, so view.findViewById
     // and the plain findViewById search the same tree.
     View view = LayoutInflater.from(context).inflate(R.layout.view_person_num, this);


        commentLayout = (LinearLayout) findViewById(R.id.linearlayout_commment);
        lookLayout = (LinearLayout) findViewById(R.id.linearlayout_look);
        singleLookLayout = (LinearLayout) findViewById(R.id.linearlayout_singlelook);

        tvComment = (TextView) view.findViewById(R.id.textview_comment);
        tvLook = (TextView) view.findViewById(R.id.textview_look);
        tvSingleLook = (TextView) view.findViewById(R.id.textview_singlelook);

        dividerView = view.findViewById(R.id.view_divider);


    }



    public void refreshView( ) {
        PreferenceUtil instance = PreferenceUtil.getInstance(context);
        String comment = instance.getString("dz.sp.book.comment.sum");
        String look = instance.getString("dz.sp.book.read.sum");

        // A missing or empty stored count is shown as "0". The single read sum fills both the look
        // label and the single-look label.
        if (!TextUtils.isEmpty(comment)) {
            tvComment.setText(comment);
        }else{
            tvComment.setText("0");
        }
        if (!TextUtils.isEmpty(look)) {
            tvLook.setText(look);
        }else{
            tvLook.setText("0");
        }
        if (!TextUtils.isEmpty(look)) {
            tvSingleLook.setText(look);
        }else{
            tvSingleLook.setText("0");
        }

        int payWay = instance.getPayWay();
        alog.e("*****************payway:"+payWay);
        // Pay way 2 shows the comment panel, the read panel and the divider, and hides the single
        // read panel. Any other value shows only the single read panel. Each change runs only when
        // the current visibility differs.
        if (payWay == 2){

            if (singleLookLayout.getVisibility() == View.VISIBLE) {
                singleLookLayout.setVisibility(View.GONE);
            }

            if (dividerView.getVisibility()!=View.VISIBLE) {
                dividerView.setVisibility(View.VISIBLE);
            }

                if (lookLayout.getVisibility()!=View.VISIBLE) {
                    lookLayout.setVisibility(View.VISIBLE);
                }

                if (commentLayout.getVisibility()!=View.VISIBLE){
                    commentLayout.setVisibility(View.VISIBLE);
                }

        }else{

            if (lookLayout.getVisibility() == View.VISIBLE ) {
                lookLayout.setVisibility(View.GONE);
            }
            if (commentLayout.getVisibility() == View.VISIBLE ){
                commentLayout.setVisibility(View.GONE);
            }

            if (dividerView.getVisibility() ==View.VISIBLE) {
                dividerView.setVisibility(View.GONE);
            }

            if (singleLookLayout.getVisibility() != View.VISIBLE) {
                singleLookLayout.setVisibility(View.VISIBLE);
            }
        }


    }

}
