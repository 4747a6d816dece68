/*
 * Shows one pushed discover item as a rounded image and opens a screen for it on tap. The adapter
 * passes an item to bindData, which stores it and loads its picture. The tap listener set up in
 * the constructor reads that stored item at tap time, so taps before any bind do nothing. An
 * accepted tap picks its target screen from the item's type; types 1 to 3 also send statistics
 * events and a banner click report, while type 10 only opens what the router builds.
 */
package com.tormedex.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import report.ReportManager;

import com.tormedex.activity.BookDetailActivity;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.SpecialTopicActivity;
import com.tormedex.fragment.main.MainDiscoverFragment;
import com.tormedex.lib.utils.alog;
import com.tormedex.utils.ImageLoader;
import com.tormedex.utils.StatisticsUtil;
import com.tormedex.view.SelectableRoundedImageView;
import com.iss.app.ActivityUtils;
import com.ttmfxs.R;

import java.util.HashMap;

import router.IntentRouter;

/**
 * 大图，用于发现网络推送书籍
 */

public class DisCoverNetView extends LinearLayout {
    private DiscoverInfo.Discover mDiscover;
    private SelectableRoundedImageView mImageViewNet;
    /**
     * Minimum gap in milliseconds between two accepted taps on the image.
     */
    private long clickDiv = 2000;
    /**
     * Time of the last accepted tap; it starts at 0, so the first tap always passes the check.
     */
    private long lastClickTime = 0;

    public DisCoverNetView(Context context) {
        this(context, null);
    }

    public DisCoverNetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must run before setListener, because setListener attaches to the image view
        // that initView looks up.
        initView();
        initData();
        setListener();
    }

    private void setListener() {
        mImageViewNet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                boolean isClickAllowed = false;
                // Only accepted taps move lastClickTime, so ignored taps do not extend the wait.
                // For example, taps at 10000, 11500 and 12001 ms: the first passes, the second is
                // dropped (1500 is not > 2000), and the third passes (2001 > 2000).
                if (currentTime - lastClickTime > clickDiv) {
                    lastClickTime = currentTime;
                    isClickAllowed = true;
                }
                if (isClickAllowed) {
                    // Items with no type, or with a type other than 1, 2, 3 or 10, are ignored
                    // here.
                    if (mDiscover != null && !TextUtils.isEmpty(mDiscover.type)) {
                        if ("1".equals(mDiscover.type)) {
                            //书籍id
                            Intent intent = new Intent();
                            intent.setClass(getContext(), BookDetailActivity.class);
                            // The book detail screen receives strId under "bookId"; the report for
                            // this tap has an empty url and an empty title.
                            intent.putExtra("bookId", mDiscover.strId);
                            getContext().startActivity(intent);
                            addDiscoverClickLog(mDiscover.strId, "", mDiscover.type, "");
                            StatisticsUtil.onEvent(getContext(), "find_page", "b_detail_value", 1L);
                            StatisticsUtil.onEvent(getContext(), "from_findfrom_bd", null, 1L);
                            ActivityUtils.showActivity(getContext());
                        } else if ("2".equals(mDiscover.type)) {
                            // 专题 id
                            Intent intent = new Intent(getContext(), SpecialTopicActivity.class);
                            // A topic passes its id and title to SpecialTopicActivity; its report
                            // has the id and title but no url.
                            intent.putExtra("id", mDiscover.strId);
                            intent.putExtra("title", mDiscover.strTitle);
                            addDiscoverClickLog(mDiscover.strId, "", mDiscover.type,
                                    mDiscover.strTitle);
                            getContext().startActivity(intent);
                            StatisticsUtil.onEvent(getContext(), "find_page", "subject_page_value", 1L);
                            StatisticsUtil.onEvent(getContext(), "from_findfrom_specialtop", null, 1L);
                            ActivityUtils.showActivity(getContext());
                        } else if ("3".equals(mDiscover.type)) {
                            StatisticsUtil.onEvent(getContext(), "find_page", "jinji_msg_value", 1L);
                            StatisticsUtil.onEvent(getContext(), "from_findfrom_center", null, 1L);
                            // Type 3 is reported by url and title with an empty id, because it
                            // opens a web page rather than an id-based screen.
                            addDiscoverClickLog("", mDiscover.url, mDiscover.type, mDiscover.strTitle);
                            Intent intent = new Intent(getContext(), CenterDetailActivity.class);
                            if (mDiscover.url.startsWith("http://")) {
                                mDiscover.url = mDiscover.url.substring(7, mDiscover.url.length());
                                alog.e("mImageViewNet:mDiscover.url:" + mDiscover.url);
                            }
                            intent.putExtra("url", mDiscover.url);
                            intent.putExtra("web", "1010");
                            intent.putExtra("notiTitle", mDiscover.strTitle);
                            intent.putExtra("operatefrom", MainDiscoverFragment.class.getSimpleName());
                            intent.putExtra("partfrom", "6");
                            getContext().startActivity(intent);
                            ActivityUtils.showActivity(getContext());
                        } else if ("10".equals(mDiscover.type)) {
                            if (mDiscover.url.startsWith("http://")) {
                                mDiscover.url = mDiscover.url.substring(7, mDiscover.url.length());
                            }
                            // The router builds the intent from the url, the title, the fixed
                            // values 2 and "53", and p_type. A null result means no screen is
                            // opened.
                            Intent intent = IntentRouter.getInstance().buildIntent(getContext(), 2, mDiscover.url,
                                    mDiscover.strTitle, "53", mDiscover.p_type);
                            if (null != intent) {
                                getContext().startActivity(intent);
                                ActivityUtils.showActivity(getContext());
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Reports a banner click under "fx"/"banner", using the item type as the event key. Callers
     * pass empty strings for fields that do not apply to their type.
     */
    private void addDiscoverClickLog(String strId, String url, String type, String title) {
        HashMap<String, String> actPoint = new HashMap<String, String>();
        //书籍id
        actPoint.put("id", strId);
        actPoint.put("title", title);
        actPoint.put("url", url);
        ReportManager.getInstance()
                .report("fx", "banner", type,
                        actPoint, null);
    }

    private void initData() {
    }


    private void initView() {
        // Passing this view as the root attaches the inflated layout's children directly to this
        // LinearLayout.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_discover_net, this);
        mImageViewNet = (SelectableRoundedImageView) v.findViewById(R.id.imageview_discover_net);
    }

    public void bindData(DiscoverInfo.Discover discover) {
        this.mDiscover = discover;
        // discover must not be null, since its img is read directly; the adapter checks this
        // before calling. ic_discover_net_bk is handed to the loader along with the image url.
        ImageLoader.getInstance().loadImage(getContext(), mImageViewNet, discover.img, R.drawable.ic_discover_net_bk);
    }
}
