/*
 * Receives ObservableRecyclerView's scroll events and scroll-state changes, forwarded with
 * RecyclerView's own arguments.
 */
package com.tormedex.view.PageView;

import android.support.v7.widget.RecyclerView;

public interface ScrollViewListener {

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onScrollStateChanged(RecyclerView recyclerView, int scrollState);
}
