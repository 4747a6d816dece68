/*
 * Loads the discover page content and passes it to the view. The view shows a loading state during
 * the request and the no-network state on failure. reload repeats the same request.
 */
package presenter;

import com.tormedex.activity.discover.DiscoverInfo;
import com.tormedex.lib.utils.alog;
import com.tormedex.net.HttpUtils;

import org.json.JSONObject;

import ui.MainDiscoverView;

/**
 * 发现页：从服务器加载推荐大图和菜单，失败（含无网络）时显示无网络页
 */
public class MainDiscoverPresenterImpl implements MainDiscoverPresenter {
    private MainDiscoverView mView;

    public MainDiscoverPresenterImpl(MainDiscoverView view) {
        mView = view;
    }

    @Override
    public void loadDiscover() {
        mView.showLoading();
        HttpUtils.get("discover", null, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                mView.hideLoading();
                mView.showDiscoverInfo(new DiscoverInfo().parseJSON(json.optJSONObject("pri")));
            }

            @Override
            public void onFail(String message) {
                // Failure goes straight to showNoNet; the loading state is not hidden here.
                alog.e("discover failed " + message);
                mView.showNoNet();
            }
        });
    }

    @Override
    public void reload() {
        loadDiscover();
    }
}
