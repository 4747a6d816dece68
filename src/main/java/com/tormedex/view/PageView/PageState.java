/*
 * Paging states of ObservableRecyclerView, where only Loadable lets checkLoadNext request a page.
 */
package com.tormedex.view.PageView;

/**
 * 分页列表的加载状态
 */
public enum PageState {
    Loadable, Loading, End, Failed
}
