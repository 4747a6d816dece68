/*
 * Shows shelf notifications in a single text line and rotates through them. setNotifications fills
 * the shared list: a single entry is shown as fixed text, while several entries start a handler
 * loop that shows the next entry every 4 seconds. A click rebuilds each entry's text and matches
 * it against the text on screen. It then reports the matched entry and opens a screen chosen by
 * its noticeType. release empties the list and cancels the pending rotation, and the loop stops
 * once the list is null.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import report.ReportManager;
import router.IntentRouter;

public class ShelfMarqueeViewStyle2 extends LinearLayout {
    /**
     * 跑马灯用的textView
     */
    private TextView marqueeView;
    /**
     * Shared by setNotifications, the rotation handler and the click listener; it becomes null
     * after release.
     */
    private List<ShelfNotificationBean.ShelfNotification> notifications;
    /**
     * Index of the next entry to show; the handler wraps it to 0 when it runs past the end, and a
     * new list does not reset it.
     */
    private int currentIndex = 0;
    private MarqueeHandler handler;
    /**
     * Time of the last accepted click in milliseconds, used to ignore repeat clicks within one
     * second.
     */
    private long lastClickTime = 0;

    public ShelfMarqueeViewStyle2(Context context, AttributeSet attrs){
        super(context, attrs);
        initView();
        initData();
        setupClickListener();
    }

    /**
     * 判断是否有消息通知
     */
    public boolean hasNotifications() {
        // Returns false after release because the list is then null.
        return (notifications != null && notifications.size() > 0) ? true : false;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        notifications = new ArrayList<>();
        // The no-argument Handler binds to the Looper of the thread that constructs the view, and
        // the rotation messages run there.
        handler = new MarqueeHandler();
    }

    private void initView() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.view_shelf_marquee_style2, this);
        marqueeView = (TextView) layout.findViewById(R.id.tv_shelf_marquee_content);
    }

    private void setMarqueeView(ShelfNotificationBean.ShelfNotification shelfNotification) {
        marqueeView.setText(buildText(shelfNotification));
    }

    /**
     * With an empty title and noticeInfo "X" the result is "推荐 : X". The click listener rebuilds
     * this same string to find which entry is on screen, so any change here must apply to both.
     */
    private String buildText(ShelfNotificationBean.ShelfNotification shelfNotification) {
        StringBuilder sb = new StringBuilder();
        sb.append(TextUtils.isEmpty(shelfNotification.title) ? "推荐" : shelfNotification.title);
        sb.append(" : ").append(shelfNotification.noticeInfo);
        return sb.toString();
    }

    public void setNotifications(List<ShelfNotificationBean.ShelfNotification> list) {
        // A null or empty list only hides the view and leaves the current entries in place; the
        // list check also covers a call made after release.
        if (notifications != null && list != null && list.size() > 0) {
            if (notifications.size() > 0) {
                notifications.clear();
            }
            if (list.size() == 1) {
                // Cancels any running rotation so that a pending message cannot overwrite the
                // single entry; a null single entry adds nothing and the previous text stays.
                handler.removeMessages(MarqueeHandler.msg_change);
                ShelfNotificationBean.ShelfNotification shelfNotification = list.get(0);
                if (shelfNotification != null) {
                    notifications.add(shelfNotification);
                    setMarqueeView(shelfNotification);
                }
            } else {
                notifications.addAll(list);
                // The first entry appears after 10 ms. A later call can queue another message, but
                // the handler removes all pending messages before posting its next one, so only
                // one rotation runs.
                handler.sendEmptyMessageDelayed(MarqueeHandler.msg_change, 10);
            }
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Clearing the list and then nulling it makes hasNotifications false, and the handler
        // stops looping at its null check.
        if (notifications != null && notifications.size() > 0) {
            notifications.clear();
        }
        notifications = null;
        if (handler != null) {
            handler.removeMessages(MarqueeHandler.msg_change);
        }
        handler = null;
    }

    private void setupClickListener() {
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistics event is logged on every click, before the one-second check.
                StatisticsUtil.onEvent(getContext(), "b_shelf_recommend", null, 1);
                long newClickTime = System.currentTimeMillis();
                // For example, if the last accepted click was at 10,000 ms, a click at 10,800 is
                // ignored and one at 11,001 is accepted.
                if (newClickTime - lastClickTime > 1 * 1000) {
                    lastClickTime = newClickTime;
                    if (notifications != null && notifications.size() > 0) {
                        for (int i = 0; i < notifications.size(); i++) {
                            ShelfNotificationBean.ShelfNotification entity = notifications.get(i);
                            if (entity != null && !TextUtils.isEmpty(entity.noticeInfo)) {
                                // An entry counts only if its rebuilt text equals the text now on
                                // screen; entries with empty noticeInfo are skipped.
                                if (marqueeView.getText().toString().equals(buildText(entity))) {
                                    String noticeType = entity.noticeType;
                                    if (!TextUtils.isEmpty(noticeType)) {
                                        HashMap<String, String> map = new HashMap<>();
                                        // The report id prefers strId and falls back to id when
                                        // strId is empty.
                                        if (!TextUtils.isEmpty(entity.strId)) {
                                            map.put("id", entity.strId);
                                        } else {
                                            map.put("id", entity.id);
                                        }
                                        map.put("url", entity.url);
                                        ReportManager.getInstance().report("sj", "pmd", noticeType, map, null);
                                        // The click is reported before this network check, so an
                                        // offline click is still reported but opens nothing.
                                        if (!NetworkUtil.isNetworkAvailable(getContext())) {
                                            ToastHelper.showShort("网络连接错误，请检查网络..");
                                            return;
                                        }
                                        // Type 1 sends strId as the book id; types 2, 3 and 5 put
                                        // strTitle, url and the other entity fields into the
                                        // extras each of their activities reads.
                                        if (noticeType.equals("1")) {
                                            String bookId = entity.strId;
                                            Intent intent = new Intent(getContext(), BookDetailActivity.class);
                                            intent.putExtra("bookId", bookId);
                                            getContext().startActivity(intent);
                                            ActivityUtils.showActivity(getContext());
                                        } else if (noticeType.equals("2")) {
                                            String title = entity.strTitle;
                                            String id = entity.strId;
                                            Intent intent = new Intent(getContext(), SpecialTopicActivity.class);
                                            intent.putExtra("id", id);
                                            intent.putExtra("title", title);
                                            getContext().startActivity(intent);
                                            ActivityUtils.showActivity(getContext());
                                        } else if (noticeType.equals("3")) {
                                            String url = entity.url;
                                            String notiTitle = entity.strTitle;
                                            Intent intent = new Intent(getContext(), CenterDetailActivity.class);
                                            intent.putExtra("url", url);
                                            intent.putExtra("web", "1015");
                                            intent.putExtra("notiTitle", notiTitle);
                                            intent.putExtra("operatefrom", MainShelfFragment.class.getSimpleName());
                                            intent.putExtra("partfrom", "4");
                                            getContext().startActivity(intent);
                                            ActivityUtils.showActivity(getContext());
                                        } else if (noticeType.equals("5")) {
                                            Intent intent = new Intent(getContext(), CmRewardActivity.class);
                                            intent.putExtra("tips", entity.strTitle);
                                            intent.putExtra("desc", entity.description);
                                            intent.putExtra("url", entity.url);
                                            getContext().startActivity(intent);
                                            ActivityUtils.showActivity(getContext());
                                        } else if (noticeType.equals("6")) {
                                            // Type 6 needs a stored user id; without one it shows
                                            // a login prompt and opens nothing.
                                            if (TextUtils.isEmpty(PreferenceUtil.getInstance(getContext()).getUserId())) {
                                                ToastHelper.showShort("您还没登录，请先登录");
                                                return;
                                            }
                                            Intent intentVip = new Intent(getContext(), CenterDetailActivity.class);
                                            intentVip.putExtra("notiTitle", entity.strTitle);
                                            intentVip.putExtra("url", entity.url);
                                            intentVip.putExtra("web", "1016");
                                            intentVip.putExtra("operatefrom", MainShelfFragment.class.getSimpleName());
                                            intentVip.putExtra("partfrom", "4");
                                            HashMap<String, String> priMap = new HashMap<>();
                                            priMap.put("phoneNum", DeviceUtil.getPhoneNumber(getContext()));
                                            intentVip.putExtra("priMap", priMap);
                                            getContext().startActivity(intentVip);
                                            ActivityUtils.showActivity(getContext());
                                        } else if (noticeType.equals("7") || noticeType.equals("8")) {
                                            // Types 7 and 8 check the network again and also need
                                            // a login. On top of type 6's extras they send
                                            // windowType "1" and strId in priMap, and they log the
                                            // "c101" click event.
                                            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                                                ToastHelper.showShort("网络连接错误，请检查网络..");
                                                return;
                                            }
                                            if (TextUtils.isEmpty(PreferenceUtil.getInstance(getContext()).getUserId())) {
                                                ToastHelper.showShort("您还没登录，请先登录");
                                                return;
                                            }
                                            Intent intentVip = new Intent(getContext(), CenterDetailActivity.class);
                                            intentVip.putExtra("notiTitle", entity.strTitle);
                                            intentVip.putExtra("windowType", "1");
                                            intentVip.putExtra("url", entity.url);
                                            intentVip.putExtra("web", "1017");
                                            intentVip.putExtra("operatefrom", MainShelfFragment.class.getSimpleName());
                                            intentVip.putExtra("partfrom", "4");
                                            HashMap<String, String> priMap = new HashMap<>();
                                            priMap.put("phoneNum", DeviceUtil.getPhoneNumber(getContext()));
                                            priMap.put("strId", entity.strId);
                                            intentVip.putExtra("priMap", priMap);
                                            getContext().startActivity(intentVip);
                                            ActivityUtils.showActivity(getContext());
                                            StatisticsUtil.onClickEvent(getContext(), "c101");
                                        } else if ("10".equals(noticeType)) {
                                            if (entity.url.startsWith("http://")) {
                                                entity.url = entity.url.substring(7, entity.url.length());
                                            }
                                            Intent v2Intent = IntentRouter.getInstance().buildIntent(getContext(), 2, entity.url, entity.strTitle, "52", entity.p_type);
                                            // If the router builds no intent, the click does
                                            // nothing more; a noticeType not handled above is only
                                            // reported.
                                            if (v2Intent == null) {
                                                return;
                                            }
                                            getContext().startActivity(v2Intent);
                                            ActivityUtils.showActivity(getContext());
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        });
    }

    class MarqueeHandler extends Handler {
        /**
         * Message code used for every rotation step; it is only compared with msg.what.
         */
        final static int msg_change = 10001;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msg_change:
                    // 数据已经初始化过了
                    if (notifications != null) {
                        // With three entries, index 3 wraps to 0, so the display loops back to the
                        // first entry.
                        if (currentIndex >= notifications.size()) {
                            currentIndex = 0;
                        }
                        // A null entry is skipped for display, but the index still advances past
                        // it.
                        ShelfNotificationBean.ShelfNotification shelfNotification = notifications.get(currentIndex);
                        if (shelfNotification != null) {
                            setMarqueeView(shelfNotification);
                        }
                        currentIndex++;
                        // Removing pending messages before reposting keeps exactly one rotation
                        // step queued, 4 seconds ahead.
                        handler.removeMessages(msg_change);
                        handler.sendEmptyMessageDelayed(msg_change, 4000L);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
