/*
 * Shows shelf notifications in a one-line text strip. setData fills a private list; with two or
 * more entries it starts a Handler loop that shows the next entry every four seconds, while a
 * single entry is shown once with no loop. The shared index field carries the rotation position
 * between messages, and removing message 10001, on detach or on a single-entry update, stops the
 * loop. A click finds the list entry whose noticeInfo equals the shown text, reports it, and opens
 * a screen chosen by its noticeType, with network and login checks for some types.
 */
package com.tormedex.view.shelf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormedex.activity.BookDetailActivity;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.SpecialTopicActivity;
import com.tormedex.bean.ShelfNotificationBean;
import com.tormedex.fragment.main.MainShelfFragment;
import com.tormedex.pay.ui.CmRewardActivity;
import com.tormedex.utils.PreferenceUtil;
import com.tormedex.utils.StatisticsUtil;
import com.tormedex.utils.DeviceUtil;
import com.tormedex.utils.NetworkUtil;
import com.iss.app.ActivityUtils;
import com.iss.view.common.ToastHelper;
import com.ttmfxs.R;

import report.ReportManager;
import router.IntentRouter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书架 跑马灯 view3
 */
public class ShelfMarqueeViewStyle3 extends LinearLayout {

    /**
     * Position of the next entry the rotation shows; it survives setData calls and is wrapped back
     * to 0 only in the handler, not here.
     */
    private int index = 0;
    private MarqueeHandler handler;
    private List<ShelfNotificationBean.ShelfNotification> notifications;

    private TextView textView;
    /**
     * Time of the last click that was acted on, in milliseconds, used to ignore clicks less than
     * one second apart.
     */
    private long lastClickTime = 0;

    /**
     * Only the XML constructor exists. initView runs first so textView is set before anything can
     * show text, and initData creates the list and the handler that setData later needs.
     */
    public ShelfMarqueeViewStyle3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initData();
        initListeners();
    }

    private void initData() {
        notifications = new ArrayList<>();
        // The no-argument Handler binds to the looper of the thread that builds the view, so
        // rotation messages run on that thread.
        handler = new MarqueeHandler();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_shelf_marquee_style3, this);
        textView = view.findViewById(R.id.tv_shelf_marquee_content);
    }

    private void setMarqueeView(ShelfNotificationBean.ShelfNotification shelfNotification) {
        // Concatenating with "" turns a null noticeInfo into the text "null" instead of passing
        // null to setText.
        textView.setText(shelfNotification.noticeInfo + "");
    }

    public void setData(List<ShelfNotificationBean.ShelfNotification> list) {
        // For a null or empty list the view is hidden; the previous entries and any pending
        // rotation message are left as they are.
        if (notifications == null || list == null || list.size() <= 0) {
            setVisibility(GONE);
            return;
        } else {
            if (notifications.size() > 0) {
                notifications.clear();
            }

            // With two or more entries, the first rotation tick runs after 10 ms; it shows the
            // entry at index and schedules the next one.
            if (list.size() > 1) {
                notifications.addAll(list);
                handler.sendEmptyMessageDelayed(10001, 10);
            } else { // list.size =1
                // A single entry needs no rotation, so any pending tick is dropped before the
                // entry is shown directly; if that entry is null, the list stays empty and the
                // text is not changed.
                handler.removeMessages(10001);
                ShelfNotificationBean.ShelfNotification shelfNotification = list.get(0);
                if (shelfNotification != null) {
                    notifications.add(shelfNotification);
                    setMarqueeView(shelfNotification);
                }
            }
            setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the pending tick stops the four-second loop once the view leaves the window;
        // the loop starts again only through another setData.
        handler.removeMessages(10001);
    }

    private void initListeners() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This event is logged on every tap, before the one-second filter below.
                StatisticsUtil.onEvent(getContext(), "b_shelf_recommend", null, 1);
                long currentClickTime = System.currentTimeMillis();
                // Example: taps at 5000 ms and 5600 ms differ by 600, so the second is ignored; a
                // tap at 6100 ms is acted on and becomes the new reference time.
                if (currentClickTime - lastClickTime > 1 * 1000) {
                    lastClickTime = currentClickTime;
                    if (notifications != null && notifications.size() > 0) {
                        for (int i = 0; i < notifications.size(); i++) {
                            ShelfNotificationBean.ShelfNotification shelfNotification = notifications.get(i);
                            // The shown text is the only link between the tap and an entry, so the
                            // entry is found by comparing noticeInfo with the TextView; every
                            // entry with that same text is handled in turn, and any return below
                            // ends the whole click.
                            if (shelfNotification != null && !TextUtils.isEmpty(shelfNotification.noticeInfo) && textView.getText().toString().equals(shelfNotification.noticeInfo)) {
                                String noticeType = shelfNotification.noticeType;
                                if (!TextUtils.isEmpty(noticeType)) {
                                    Map<String, String> map = new HashMap<String, String>();
                                    // The reported id prefers strId and falls back to id when
                                    // strId is empty.
                                    if (!TextUtils.isEmpty(shelfNotification.strId)) {
                                        map.put("id", shelfNotification.strId);
                                    } else {
                                        map.put("id", shelfNotification.id);
                                    }

                                    map.put("url", shelfNotification.url);
                                    // The report is sent before the network check, so a tap is
                                    // reported even when nothing is then opened.
                                    ReportManager.getInstance().report("sj", "pmd", noticeType, map, null);
                                    if (!NetworkUtil.isNetworkAvailable(getContext())) {
                                        ToastHelper.showShort("网络连接错误，请检查网络..");
                                        return;
                                    }
                                    // The branches compare noticeType as text; a type other than
                                    // 1, 2, 3, 5, 6, 7, 8 or 10 is reported but opens nothing.
                                    if (noticeType.equals("1")) {
                                        String bookId = shelfNotification.strId;
                                        Intent intent = new Intent(getContext(), BookDetailActivity.class);
                                        intent.putExtra("bookId", bookId);
                                        getContext().startActivity(intent);
                                        ActivityUtils.showActivity(getContext());
                                    } else if (noticeType.equals("2")) {
                                        String title = shelfNotification.strTitle;
                                        String id = shelfNotification.strId;
                                        Intent specialIntent = new Intent(getContext(), SpecialTopicActivity.class);
                                        specialIntent.putExtra("id", id);
                                        specialIntent.putExtra("title", title);
                                        getContext().startActivity(specialIntent);
                                        ActivityUtils.showActivity(getContext());
                                    } else if (noticeType.equals("3")) {
                                        String url = shelfNotification.url;
                                        String title = shelfNotification.strTitle;
                                        Intent centerIntent = new Intent(getContext(), CenterDetailActivity.class);
                                        centerIntent.putExtra("url", url);
                                        centerIntent.putExtra("web", "1015");
                                        centerIntent.putExtra("notiTitle", title);
                                        centerIntent.putExtra("operatefrom", MainShelfFragment.class.getSimpleName());
                                        centerIntent.putExtra("partfrom", "4");
                                        getContext().startActivity(centerIntent);
                                        ActivityUtils.showActivity(getContext());
                                    } else if (noticeType.equals("5")) {
                                        Intent cmIntent = new Intent(getContext(), CmRewardActivity.class);
                                        cmIntent.putExtra("tips", shelfNotification.strTitle);
                                        cmIntent.putExtra("desc", shelfNotification.description);
                                        cmIntent.putExtra("url", shelfNotification.url);
                                        getContext().startActivity(cmIntent);
                                        ActivityUtils.showActivity(getContext());
                                    } else if (noticeType.equals("6")) {
                                        // An empty stored user id counts as logged out, so a login
                                        // prompt is shown instead of opening the page.
                                        if (TextUtils.isEmpty(PreferenceUtil.getInstance(getContext()).getUserId())) {
                                            ToastHelper.showShort("您还没登录，请先登录");
                                            return;
                                        }
                                        Intent intentVip = new Intent(getContext(), CenterDetailActivity.class);
                                        intentVip.putExtra("notiTitle", shelfNotification.strTitle);
                                        intentVip.putExtra("url", shelfNotification.url);
                                        intentVip.putExtra("web", "1016");
                                        intentVip.putExtra("operatefrom", MainShelfFragment.class.getSimpleName());
                                        intentVip.putExtra("partfrom", "4");
                                        Map<String, String> priMap = new HashMap<String, String>();
                                        priMap.put("phoneNum", DeviceUtil.getPhoneNumber(getContext()));
                                        // HashMap is Serializable, so the cast selects the
                                        // putExtra overload that stores the whole map as one
                                        // extra.
                                        intentVip.putExtra("priMap", (Serializable) priMap);
                                        getContext().startActivity(intentVip);
                                        ActivityUtils.showActivity(getContext());
                                    } else if (noticeType.equals("7") || noticeType.equals("8")) {
                                        if (!NetworkUtil.isNetworkAvailable(getContext())) {
                                            ToastHelper.showShort("网络连接错误，请检查网络..");
                                            return;
                                        }
                                        if (TextUtils.isEmpty(PreferenceUtil.getInstance(getContext()).getUserId())) {
                                            ToastHelper.showShort("您还没登录，请先登录");
                                            return;
                                        }
                                        Intent loveGiftDetailIntent = new Intent(getContext(), CenterDetailActivity.class);
                                        loveGiftDetailIntent.putExtra("notiTitle", shelfNotification.strTitle);
                                        loveGiftDetailIntent.putExtra("windowType", "1");
                                        loveGiftDetailIntent.putExtra("url", shelfNotification.url);
                                        loveGiftDetailIntent.putExtra("web", "1017");
                                        loveGiftDetailIntent.putExtra("operatefrom", MainShelfFragment.class.getSimpleName());
                                        loveGiftDetailIntent.putExtra("partfrom", "4");
                                        Map<String, String> loveGiftPriMap = new HashMap<String, String>();

                                        loveGiftPriMap.put("phoneNum", DeviceUtil.getPhoneNumber(getContext()));
                                        // Unlike type 6, this map also carries the entry's strId
                                        // next to the phone number.
                                        loveGiftPriMap.put("strId", shelfNotification.strId);

                                        loveGiftDetailIntent.putExtra("priMap", (Serializable) loveGiftPriMap);

                                        getContext().startActivity(loveGiftDetailIntent);
                                        ActivityUtils.showActivity(getContext());
                                        StatisticsUtil.onClickEvent(getContext(), "c101");
                                    } else if ("10".equals(noticeType)) {
                                        if (shelfNotification.url.startsWith("http://")) {
                                            shelfNotification.url = shelfNotification.url.substring(7, shelfNotification.url.length());
                                        }
                                        Intent routerIntent = IntentRouter.getInstance().buildIntent(getContext(), 2, shelfNotification.url, shelfNotification.strTitle, "52", shelfNotification.p_type);
                                        // When the router builds no intent for this url, the tap
                                        // does nothing further.
                                        if (routerIntent == null) {
                                            return;
                                        }
                                        getContext().startActivity(routerIntent);
                                        ActivityUtils.showActivity(getContext());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    // 轮播: 每 4 秒切换一条通知
    class MarqueeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001:
                    if (notifications != null) {
                        // Wraps the position: with three entries, ticks show index 0, 1, 2, then
                        // index 3 is reset to 0 and the cycle repeats.
                        if (index >= notifications.size()) {
                            index = 0;
                        }
                        ShelfNotificationBean.ShelfNotification shelfNotification = notifications.get(index);
                        if (shelfNotification != null) {
                            setMarqueeView(shelfNotification);
                        }
                        index++;
                        // Removing before resending keeps at most one tick pending, even when
                        // setData has queued another; the next tick comes 4000 ms later.
                        handler.removeMessages(10001);
                        handler.sendEmptyMessageDelayed(10001, 4000);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
