/*
 * A 40dp-tall row of four text tabs, each bound to one SubTempletInfo entry. bindData stores each
 * of the first four entries as a tab's tag and title and hides tabs whose entry is missing or
 * null. It then reselects the remembered tab, falling back to tab 1 if the list has become too
 * short. selectTab marks exactly one tab, restyles all four, and passes the chosen tab's tag to
 * the listener.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.utils.DensityUtils;
import com.ttmfxs.R;

import java.util.List;

/**
 * 限免的 header  view
 *
 */
public class LimitFreeHeaderView extends RelativeLayout {

    /**
     * Tabs 1 to 4 show list entries 0 to 3.
     */
    private TextView firstTab, secondTab, thirdTab, fourthTab;

    /**
     * A 1-based tab index that is kept across bindData calls, so rebinding reselects the same tab.
     */
    private int selectedIndex = 1;

    /**
     * 选项点击的监听回调
     */
    public interface OnTabSelectedListener {
        /**
         * @param itemInfo itemInfo
         */
        void onTabSelected(SubTempletInfo itemInfo);
    }

    /**
     * Instantiates a new Limit free header view.
     *
     * @param context context
     */
    public LimitFreeHeaderView(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new Limit free header view.
     *
     * @param context context
     * @param attrs   attrs
     */
    public LimitFreeHeaderView(Context context, AttributeSet attrs) {
        // initViews must run before initListeners, because it looks up the four tabs the listeners
        // attach to.
        super(context, attrs);
        initViews();
        initData();
        initListeners();
    }

    /**
     * Notified on every selectTab call, including the one made by bindData.
     */
    private OnTabSelectedListener listener;

    /**
     * Sets click listener.
     *
     * @param clickListener clickListener
     */
    public void setClickListener(OnTabSelectedListener clickListener) {
        this.listener = clickListener;
    }

    /**
     * Each tab maps to its fixed 1-based index; tapping the already selected tab still selects it
     * again and notifies the listener.
     */
    private void initListeners() {
        firstTab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });

        secondTab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectTab(2);
            }
        });


        thirdTab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectTab(3);
            }
        });

        fourthTab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectTab(4);
            }
        });

    }


    /**
     * Each of the four blocks either selects or deselects its tab, so for a position of 1 to 4
     * exactly one tab ends selected and the listener is called once. A tab that was never bound
     * has a null tag, and the listener then receives null.
     */
    private void selectTab(int position) {

        selectedIndex = position;
        if (position == 1) {
            firstTab.setSelected(true);
            styleTab(firstTab, true);
            if (listener != null) {
                listener.onTabSelected((SubTempletInfo) firstTab.getTag());
            }
        } else {
            firstTab.setSelected(false);
            styleTab(firstTab, false);
        }

        if (position == 2) {
            secondTab.setSelected(true);
            styleTab(secondTab, true);
            if (listener != null) {
                listener.onTabSelected((SubTempletInfo) secondTab.getTag());
            }
        } else {
            secondTab.setSelected(false);
            styleTab(secondTab, false);
        }

        if (position == 3) {
            thirdTab.setSelected(true);
            styleTab(thirdTab, true);
            if (listener != null) {
                listener.onTabSelected((SubTempletInfo) thirdTab.getTag());
            }
        } else {
            thirdTab.setSelected(false);
            styleTab(thirdTab, false);
        }

        if (position == 4) {
            fourthTab.setSelected(true);
            styleTab(fourthTab, true);
            if (listener != null) {
                listener.onTabSelected((SubTempletInfo) fourthTab.getTag());
            }
        } else {
            fourthTab.setSelected(false);
            styleTab(fourthTab, false);
        }


    }

    private void initData() {
    }

    private void initViews() {
        // The fixed height of 40dp is converted to pixels.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 40));
        setLayoutParams(params);
        LayoutInflater.from(getContext()).inflate(R.layout.view_limitfree_header, this);
        firstTab = (TextView) findViewById(R.id.textview_xm1);

        secondTab = (TextView) findViewById(R.id.textview_xm2);
        thirdTab = (TextView) findViewById(R.id.textview_xm3);
        fourthTab = (TextView) findViewById(R.id.textview_xm4);
    }


    /**
     * 绑定数据
     *
     * @param moduleList 模块list
     */
    public void bindData(List<SubTempletInfo> moduleList) {

        // moduleList must be non-null. Each block handles one list index: a non-null entry is
        // stored as the tab's tag and shown as its title. A null or missing entry hides the tab
        // with GONE, and the same pattern repeats for indices 1 to 3. Visibility is only changed
        // when it differs from the current state.
        if (moduleList.size() > 0) {
            SubTempletInfo info = moduleList.get(0);
            if (info != null) {
                firstTab.setTag(info);
                firstTab.setText(info.title);

                if (firstTab != null && firstTab.getVisibility() != View.VISIBLE) {
                    firstTab.setVisibility(View.VISIBLE);
                }
            } else {
                if (firstTab != null && firstTab.getVisibility() == View.VISIBLE) {
                    firstTab.setVisibility(View.GONE);
                }
            }
        } else {
            if (firstTab != null && firstTab.getVisibility() == View.VISIBLE) {
                firstTab.setVisibility(View.GONE);
            }
        }

        if (1 < moduleList.size()) {
            SubTempletInfo info = moduleList.get(1);
            if (info != null) {
                secondTab.setTag(info);
                secondTab.setText(info.title);

                if (secondTab != null && secondTab.getVisibility() != View.VISIBLE) {
                    secondTab.setVisibility(View.VISIBLE);
                }
            } else {
                if (secondTab != null && secondTab.getVisibility() == View.VISIBLE) {
                    secondTab.setVisibility(View.GONE);
                }
            }
        } else {
            if (secondTab != null && secondTab.getVisibility() == View.VISIBLE) {
                secondTab.setVisibility(View.GONE);
            }
        }

        if (2 < moduleList.size()) {
            SubTempletInfo info = moduleList.get(2);
            if (info != null) {
                thirdTab.setTag(info);
                thirdTab.setText(info.title);

                if (thirdTab != null && thirdTab.getVisibility() != View.VISIBLE) {
                    thirdTab.setVisibility(View.VISIBLE);
                }
            } else {
                if (thirdTab != null && thirdTab.getVisibility() == View.VISIBLE) {
                    thirdTab.setVisibility(View.GONE);
                }
            }
        } else {
            if (thirdTab != null && thirdTab.getVisibility() == View.VISIBLE) {
                thirdTab.setVisibility(View.GONE);
            }
        }


        if (3 < moduleList.size()) {
            SubTempletInfo info = moduleList.get(3);
            if (info != null) {
                fourthTab.setTag(info);
                fourthTab.setText(info.title);

                if (fourthTab != null && fourthTab.getVisibility() != View.VISIBLE) {
                    fourthTab.setVisibility(View.VISIBLE);
                }
            } else {
                if (fourthTab != null && fourthTab.getVisibility() == View.VISIBLE) {
                    fourthTab.setVisibility(View.GONE);
                }
            }
        } else {
            if (fourthTab != null && fourthTab.getVisibility() == View.VISIBLE) {
                fourthTab.setVisibility(View.GONE);
            }
        }

        // Only the list size is checked. For example, with tab 4 selected and a new list of 2
        // entries, the index resets to 1. The index is not checked against null entries.
        if (selectedIndex > moduleList.size()) {
            selectedIndex = 1;
        }
        selectTab(selectedIndex);
    }


    @SuppressWarnings("deprecation")
    private void styleTab(TextView tabView, boolean isSelected) {
        if (isSelected) {
            tabView.setTextColor(getResources().getColor(R.color.color_fb934e));
            TextPaint paint = tabView.getPaint();
            paint.setFakeBoldText(true);

        } else {
            tabView.setTextColor(getResources().getColor(R.color.color_343434));
            TextPaint paint = tabView.getPaint();
            paint.setFakeBoldText(false);
        }
    }

}
