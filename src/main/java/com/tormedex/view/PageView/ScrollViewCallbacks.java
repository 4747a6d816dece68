/*
 * Hooks that ObservableRecyclerView calls on each scroll, on touch down, and on up or cancel.
 */
package com.tormedex.view.PageView;

public interface ScrollViewCallbacks {

    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
