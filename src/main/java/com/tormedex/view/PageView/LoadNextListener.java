/*
 * Callback that ObservableRecyclerView fires when its last row shows while its state is Loadable.
 */
package com.tormedex.view.PageView;

public interface LoadNextListener {

    void onLoadNext();
}
