/*
 * Shows up to six book cells, in two rows, from one page of a list that holds six items per page.
 * setData and setBooks start again at the first page and nextPage moves one page on; each one
 * slices the list with getPageItems and then fills the cells and rows with bindBooks. When a page
 * would start past the end of the list, paging wraps back to the first page. On every bind, the
 * fragment and presenter stored by the setters are handed to each filled cell.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import presenter.TempletPresenter;

import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletInfo;
import com.tormedex.utils.DeviceUtil;
import com.ttmfxs.R;

import java.util.List;

/**
 * 分页展示6本书的view
 */

public class SixBooksView extends LinearLayout {
    /**
     * Row containers that bindBooks toggles: line1 shows when the page has any item, and line2
     * only when it has more than three.
     */
    private ViewGroup line1, line2;
    private SigleBooKViewV[] books;
    private Fragment fragment;
    private TempletPresenter templetPresenter;
    /**
     * Zero-based current page. It is reset to 0 by setData, by setBooks and by the wrap in
     * getPageItems.
     */
    private int pageIndex = 0;
    /**
     * Items per page, equal to the six cells, so a full page fills every cell.
     */
    private int pageSize = 6;

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Also gives the presenter to cells that have none yet. Cells that already have one keep it
     * until the next bindBook replaces it.
     */
    public void setTempletPresenter(TempletPresenter presenter) {
        this.templetPresenter = presenter;
        for (int i = 0; books != null && i < books.length; i++) {
            if (books[i].getTempletPresenter() == null) {
                books[i].setTempletPresenter(templetPresenter);

            }
        }
    }

    public SixBooksView(Context context) {
        this(context, null);
    }

    public SixBooksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView must run first because it inflates the layout and looks up the cells that every
        // other method uses.
        initView();
        initListener();
        initData();
    }

    private void initData() {

    }

    private void initListener() {

    }

    private void initView() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        setOrientation(VERTICAL);
        // KitKat and newer inflate view_sixbooks, older versions inflate view_sixbooks_lower. Both
        // layouts must contain the row and cell ids looked up below.
        if (DeviceUtil.getSdkVersion() >= Build.VERSION_CODES.KITKAT) {
            LayoutInflater.from(getContext()).inflate(R.layout.view_sixbooks, this);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.view_sixbooks_lower, this);
        }

        line1 = (ViewGroup) findViewById(R.id.relative_line1);

        line2 = (ViewGroup) findViewById(R.id.relative_line2);

        books = new SigleBooKViewV[6];
        books[0] = (SigleBooKViewV) findViewById(R.id.siglebook1);
        books[1] = (SigleBooKViewV) findViewById(R.id.siglebook2);
        books[2] = (SigleBooKViewV) findViewById(R.id.siglebook3);
        books[3] = (SigleBooKViewV) findViewById(R.id.siglebook4);
        books[4] = (SigleBooKViewV) findViewById(R.id.siglebook5);
        books[5] = (SigleBooKViewV) findViewById(R.id.siglebook6);
    }

    /**
     * Pages through subTempletInfoMulti.items but passes titleTemplet to the cells. A null or
     * empty list makes getPageItems return null, so the cells keep whatever they showed before.
     */
    public void setData(TempletInfo titleTemplet, SubTempletInfo subTempletInfoMulti, boolean isSetDirBook, int from) {
        pageIndex = 0;
        List<SubTempletInfo> items = getPageItems(subTempletInfoMulti.items);
        if (items != null) {
            bindBooks(titleTemplet, items, isSetDirBook, from);
        }
    }

    public void setBooks(TempletInfo titleTemplet, boolean isSetDirBook, int from) {
        pageIndex = 0;
        List<SubTempletInfo> items = getPageItems(titleTemplet.items);
        if (items != null) {
            bindBooks(titleTemplet, items, isSetDirBook, from);
        }
    }

    private void bindBooks(TempletInfo titleTemplet, List<SubTempletInfo> items, boolean isSetDirBook, int from) {
        for (int i = 0; books != null && i < books.length; i++) {
            bindBook(i, titleTemplet, items, isSetDirBook, from);
        }
        // Example: a last page of 4 items leaves both rows visible, with cells 4 and 5 invisible.
        // A page of 2 items hides line2 entirely.
        line1.setVisibility(items != null && items.size() > 0 ? VISIBLE : GONE);
        line2.setVisibility(items != null && items.size() > 3 ? VISIBLE : GONE);
    }

    private void bindBook(int index, TempletInfo titleTemplet, List<SubTempletInfo> subTempletInfos, boolean isSetDirBook, int from) {
        // An empty slot is made INVISIBLE rather than GONE, so it keeps its space in the row.
        if (subTempletInfos == null || index >= subTempletInfos.size() || subTempletInfos.get(index) == null) {
            if (books[index].getVisibility() != INVISIBLE) {
                books[index].setVisibility(INVISIBLE);
            }
            return;
        }
        SubTempletInfo subTempletInfo = subTempletInfos.get(index);
        // The fragment and presenter are reassigned on each bind, so a later setFragment or
        // setTempletPresenter takes effect at the next bind.
        books[index].setFragment(fragment);
        books[index].setTempletPresenter(templetPresenter);
        books[index].bindData(subTempletInfo, titleTemplet, isSetDirBook, from);

        if (books[index].getVisibility() != VISIBLE) {
            books[index].setVisibility(VISIBLE);
        }
    }

    private List<SubTempletInfo> getPageItems(List<SubTempletInfo> items) {
        if (items == null || items.size() <= 0) {
            return null;
        }

        // Example with 14 items: page 2 gives start 12 and end 18, clamped below to subList(12,
        // 14), which is two items. Page 3 gives start 18, which is past the end, so it wraps to
        // page 0 and items 0 to 5.
        int startIndex = pageSize * pageIndex;
        int endIndex = pageSize * (pageIndex + 1);
        if (startIndex >= items.size()) {
            // 没有数据需要加载，直接从第一页开始
            pageIndex = 0;
            startIndex = pageSize * pageIndex;
            endIndex = pageSize * (pageIndex + 1);
        }
        // subList returns a view backed by the caller's list, not a copy.
        return items.subList(startIndex, Math.min(endIndex, items.size()));
    }

    /**
     * The index is incremented before slicing. If the list is null or empty, nothing is rebound,
     * but the index stays incremented.
     */
    public void nextPage(TempletInfo titleTemplet, boolean isSetDirBook, int from) {
        pageIndex++;
        List<SubTempletInfo> items = getPageItems(titleTemplet.items);
        if (items != null) {
            bindBooks(titleTemplet, items, isSetDirBook, from);
        }
    }
}
