/*
 * Loads the store home data and uses it to switch between the channel tab view and the no-network
 * view. The channelId field is state shared by all the methods here. It is sent with each
 * loadChannels request and set from the first response that contains a channel. onChannelSelected
 * replaces it, so later loads ask for the chosen channel. Once a channel has been shown, a later
 * success refreshes the tabs in place and a later failure leaves them on screen.
 */
package presenter;

import android.text.TextUtils;
import android.view.View;

import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletsInfo;
import com.tormedex.net.HttpUtils;
import com.tormedex.view.DianzhongDefaultView;
import com.tormedex.view.store.Pd0View;

import org.json.JSONObject;

import java.util.HashMap;

import report.ReportManager;

/**
 * 书城首页的频道标签（Pd0View），数据来自书城首页接口
 */
public class ChannelTabPresenter {

    private Pd0View pd0View;
    private DianzhongDefaultView noNetView;
    // 显示中的频道，频道标签出现前为空
    private String channelId = "";

    public ChannelTabPresenter(Pd0View pd0View, DianzhongDefaultView noNetView) {
        this.pd0View = pd0View;
        this.noNetView = noNetView;
    }

    public void loadChannels() {
        HashMap<String, String> params = new HashMap<>();
        params.put("channel_id", channelId);
        HttpUtils.get("store/index", params, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                TempletsInfo templetsInfo = new TempletsInfo();
                templetsInfo.parseJSON(json.optJSONObject("pri"));
                // An empty channelId means nothing has been shown yet. The first response with a
                // channel therefore takes the next branch, which shows the tabs and hides the
                // no-network view.
                if (templetsInfo.isContainChannel() && !TextUtils.isEmpty(channelId)) {
                    // 频道标签已显示：刷新当前频道
                    pd0View.refreshChannel(templetsInfo);
                } else if (templetsInfo.isContainChannel()) {
                    channelId = templetsInfo.channel_id;
                    noNetView.setVisibility(View.GONE);
                    pd0View.setVisibility(View.VISIBLE);
                    pd0View.setData(templetsInfo, templetsInfo.channel_id, "nsc", templetsInfo.channels.id);
                } else {
                    // A response without a channel is handled like a failed request, so on the
                    // first load the no-network view appears.
                    onFail("no channel");
                }
            }

            @Override
            public void onFail(String message) {
                if (TextUtils.isEmpty(channelId)) {
                    pd0View.setVisibility(View.GONE);
                    noNetView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void onChannelSelected(SubTempletInfo subTemplet) {
        // Stored before reporting, so the next loadChannels asks for this channel.
        channelId = subTemplet.id;
        HashMap<String, String> params = new HashMap<>();
        params.put("channel_id", subTemplet.id);
        params.put("channel_title", subTemplet.title);
        ReportManager.getInstance().report("nsc", "channel", "click", params, null);
    }
}
