/*
 * Store page that connects a ChannelTabPresenter to the channel view and the no-network view.
 * Channels are loaded on the first data load, when the no-network view's action is tapped, and
 * through reloadChannels. All three paths call the same loadChannels.
 */
package com.tormedex.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import presenter.ChannelTabPresenter;

import com.tormedex.view.DianzhongDefaultView;
import com.tormedex.view.store.Pd0View;
import com.ttmfxs.R;

/**
 * 书城：频道标签和各频道的模版列表
 */
public class MainStoreFragment extends AbsFragment {

    private Pd0View pd0View;
    private DianzhongDefaultView noNetView;
    private ChannelTabPresenter presenter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_store, container, false);
    }

    @Override
    protected void initViews(View view) {
        pd0View = (Pd0View) view.findViewById(R.id.pd0view);
        noNetView = (DianzhongDefaultView) view.findViewById(R.id.defaultview_nonet);
        // The presenter is created here, before bindListeners and loadData run, because both of
        // them use it.
        presenter = new ChannelTabPresenter(pd0View, noNetView);
        pd0View.setPresenter(presenter);
    }

    @Override
    protected void bindListeners(View view) {
        // Retrying from the no-network state reuses the normal channel load.
        noNetView.setOperClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadChannels();
            }
        });
    }

    @Override
    protected void loadData(View view) {
        presenter.loadChannels();
    }

    /**
     * 再次点击书城标签：重新加载书城首页
     */
    public void reloadChannels() {
        presenter.loadChannels();
    }
}
