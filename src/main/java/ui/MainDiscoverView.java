/*
 * Contract for the discover page: toggle loading, show no-network or the loaded DiscoverInfo, and
 * supply a Context.
 */
package ui;

import android.content.Context;

import com.tormedex.activity.discover.DiscoverInfo;

/**
 * 发现页
 */
public interface MainDiscoverView {

    void showLoading();

    void hideLoading();

    void showNoNet();

    void showDiscoverInfo(DiscoverInfo discoverInfo);

    Context getContext();
}
