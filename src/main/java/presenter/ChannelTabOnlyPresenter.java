/*
 * Fetches a channel group from the store/group endpoint and shows either the channel tab view or
 * the no-network view. A response containing channels shows the tab view and passes it the parsed
 * templates. A request failure or a response without channels hides the tab view and shows the
 * default view instead. Channel clicks are reported to ReportManager with the channel id and
 * title.
 */
package presenter;

import android.text.TextUtils;
import android.view.View;

import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletsInfo;
import com.tormedex.net.HttpUtils;
import com.tormedex.view.DianzhongDefaultView;
import com.tormedex.view.store.Pd1View;

import org.json.JSONObject;

import java.util.HashMap;

import report.ReportManager;

/**
 * 频道页（ChannelActivity）的频道标签（Pd1View），数据来自频道组接口
 */
public class ChannelTabOnlyPresenter {

    private Pd1View pd1View;
    private DianzhongDefaultView noNetView;

    public ChannelTabOnlyPresenter(Pd1View pd1View, DianzhongDefaultView noNetView) {
        this.pd1View = pd1View;
        this.noNetView = noNetView;
    }

    public void loadChannels(String dataId, String tabId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("data_id", dataId);
        // tab_id is optional and is left out when null or empty.
        if (!TextUtils.isEmpty(tabId)) {
            params.put("tab_id", tabId);
        }
        HttpUtils.get("store/group", params, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                TempletsInfo templetsInfo = new TempletsInfo();
                templetsInfo.parseJSON(json.optJSONObject("pri"));
                if (templetsInfo.isContainChannel()) {
                    noNetView.setVisibility(View.GONE);
                    pd1View.setVisibility(View.VISIBLE);
                    pd1View.setData(templetsInfo, templetsInfo.channel_id, "nscxmzym", templetsInfo.channels.id);
                } else {
                    // Reuses the failure path, so a response without channels looks the same as a
                    // network error.
                    onFail("no channel");
                }
            }

            @Override
            public void onFail(String message) {
                pd1View.setVisibility(View.GONE);
                noNetView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void onChannelSelected(SubTempletInfo subTemplet) {
        HashMap<String, String> params = new HashMap<>();
        params.put("channel_id", subTemplet.id);
        params.put("channel_title", subTemplet.title);
        // The page id "nscxmzym" matches the one passed to setData, so clicks are reported under
        // the same page.
        ReportManager.getInstance().report("nscxmzym", "channel", "click", params, null);
    }
}
