/*
 * A RecyclerView that drives paging and reports scrolling. Each scroll event goes to the optional
 * callbacks and listener, then to checkLoadNext, which switches the state from Loadable to Loading
 * and calls the load-next listener once the last item is visible. The owner must call setState
 * afterwards to return to Loadable, or to End or Failed. The touch overrides record the offset
 * when a gesture starts, so the up-or-cancel callback can report a direction.
 */
package com.tormedex.view.PageView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 分页列表：最后一行显示且可加载时请求下一页（一次），并回调滚动事件
 */
public class ObservableRecyclerView extends RecyclerView {

    private PageState state = PageState.Loadable;
    private LoadNextListener loadNextListener;
    private ScrollViewCallbacks scrollViewCallbacks;
    private ScrollViewListener scrollViewListener;
    /**
     * Set to true at ACTION_DOWN and cleared after the first scroll report that follows.
     */
    private boolean firstScroll;
    private boolean dragging;
    /**
     * The scroll offset at ACTION_DOWN, compared with the offset at up or cancel.
     */
    private int downScrollY;

    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (scrollViewCallbacks != null) {
                    scrollViewCallbacks.onScrollChanged(getCurrentScrollY(), firstScroll, dragging);
                    // Cleared only when callbacks exist, so the first report after a touch is the
                    // one carrying true.
                    firstScroll = false;
                }
                if (scrollViewListener != null) {
                    scrollViewListener.onScrolled(recyclerView, dx, dy);
                }
                // This runs on every scroll, so reaching the end by drag, fling or programmatic
                // scroll all trigger loading.
                checkLoadNext();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (scrollViewListener != null) {
                    scrollViewListener.onScrollStateChanged(recyclerView, newState);
                }
            }
        });
    }

    public void checkLoadNext() {
        // Requiring Loadable blocks new requests while one is in flight and after End or Failed.
        if (state != PageState.Loadable || loadNextListener == null || getAdapter() == null) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        int count = getAdapter().getItemCount();
        // Only a LinearLayoutManager or a subclass such as GridLayoutManager is handled. For
        // example, with 20 items, loading starts when position 19 is visible.
        if (layoutManager instanceof LinearLayoutManager && count > 0
                && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() == count - 1) {
            // The state is set before the callback, so a scroll during onLoadNext cannot request
            // the same page again.
            state = PageState.Loading;
            loadNextListener.onLoadNext();
        }
    }

    /**
     * ACTION_DOWN is caught here because interception sees every gesture start, even when a child
     * later handles the touch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            firstScroll = true;
            dragging = true;
            downScrollY = getCurrentScrollY();
            if (scrollViewCallbacks != null) {
                scrollViewCallbacks.onDownMotionEvent();
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            if (scrollViewCallbacks != null) {
                int scrollY = getCurrentScrollY();
                // A larger offset than at down means the content moved up. For example, 300 after
                // 100 gives UP, and an equal offset gives STOP.
                scrollViewCallbacks.onUpOrCancelMotionEvent(scrollY > downScrollY ? ScrollState.UP
                        : scrollY < downScrollY ? ScrollState.DOWN : ScrollState.STOP);
            }
        }
        return super.onTouchEvent(e);
    }

    public void setState(PageState state) {
        this.state = state;
    }

    public PageState getState() {
        return state;
    }

    public void setLoadNextListener(LoadNextListener loadNextListener) {
        this.loadNextListener = loadNextListener;
    }

    public void setScrollViewCallbacks(ScrollViewCallbacks scrollViewCallbacks) {
        this.scrollViewCallbacks = scrollViewCallbacks;
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public int getCurrentScrollY() {
        return computeVerticalScrollOffset();
    }
}
