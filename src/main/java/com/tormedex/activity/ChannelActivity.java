/*
 * Shows a titled channel list. The title, data_id and tab_id come from the Intent, and a
 * ChannelTabOnlyPresenter drives both the Pd1View and a no-network view. Loading starts once in
 * onCreate and again each time the no-network view's action is clicked, always with the same ids.
 */
package com.tormedex.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import presenter.ChannelTabOnlyPresenter;

import com.tormedex.view.DianzhongDefaultView;
import com.tormedex.view.store.Pd1View;
import com.ttmfxs.R;

/**
 * 频道页：标题和一组频道（Pd1View），由 TempletPresenter.openChannel 打开（title, data_id, tab_id）
 */
public class ChannelActivity extends FragmentActivity {

    private ChannelTabOnlyPresenter presenter;
    private String dataId;
    private String tabId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        dataId = getIntent().getStringExtra("data_id");
        tabId = getIntent().getStringExtra("tab_id");
        ((TextView) findViewById(R.id.textview_channel_title)).setText(getIntent().getStringExtra("title"));
        Pd1View pd1View = (Pd1View) findViewById(R.id.pd1view);
        DianzhongDefaultView noNetView = (DianzhongDefaultView) findViewById(R.id.defaultview_nonet);
        // Built with both views, then handed to pd1View, before the first loadChannels call.
        presenter = new ChannelTabOnlyPresenter(pd1View, noNetView);
        pd1View.setPresenter(presenter);
        // Retry reuses the dataId and tabId fields that were read once in onCreate.
        noNetView.setOperClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadChannels(dataId, tabId);
            }
        });
        presenter.loadChannels(dataId, tabId);
    }
}
