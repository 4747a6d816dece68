/*
 * Binds a given list to three book cells with no paging: item i goes to cell i, items past the
 * third are ignored, and cells with no item are hidden. The fragment and presenter stored by the
 * setters are passed to each filled cell on every bind. The layout is inflated by SDK version in
 * the constructor, so the cells exist before any setter or setData call.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import presenter.TempletPresenter;

import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletInfo;
import com.tormedex.utils.DeviceUtil;
import com.ttmfxs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示3本书的view
 */

public class ThreeBooksView extends LinearLayout {
    private SigleBooKViewV[] books;
    private Fragment fragment;
    private TempletPresenter templetPresenter;

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Skips null cells and cells that already have a presenter. Those cells get the current
     * presenter at their next bind.
     */
    public void setTempletPresenter(TempletPresenter presenter) {
        this.templetPresenter = presenter;
        if (books != null && books.length > 0) {
            for (int i = 0; i < books.length; i++) {
                if (books[i] != null && books[i].getTempletPresenter() == null) {
                    books[i].setTempletPresenter(templetPresenter);
                }
            }
        }
    }

    public ThreeBooksView(Context context) {
        this(context, null);
    }

    public ThreeBooksView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        // KitKat and newer inflate view_threebooks, older versions inflate view_threebooks_lower.
        // Each layout must supply the three cell ids.
        if (DeviceUtil.getSdkVersion() >= Build.VERSION_CODES.KITKAT) {
            LayoutInflater.from(getContext()).inflate(R.layout.view_threebooks, this);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.view_threebooks_lower, this);
        }
        books = new SigleBooKViewV[3];
        books[0] = (SigleBooKViewV) findViewById(R.id.siglebook1);
        books[1] = (SigleBooKViewV) findViewById(R.id.siglebook2);
        books[2] = (SigleBooKViewV) findViewById(R.id.siglebook3);
    }

    /**
     * A null list leaves the cells unchanged. An empty list goes on to bindBooks and hides all
     * three cells.
     */
    public void setData(TempletInfo titleTemplet, ArrayList<SubTempletInfo> subTempletInfoMulti, boolean isSetDirBook, int from) {
        if (subTempletInfoMulti != null) {
            bindBooks(titleTemplet, subTempletInfoMulti, isSetDirBook, from);
        }
    }

    private void bindBooks(TempletInfo titleTemplet, List<SubTempletInfo> items, boolean isSetDirBook, int from) {
        for (int i = 0; books != null && i < books.length; i++) {
            bindBook(i, titleTemplet, items, isSetDirBook, from);
        }
    }

    private void bindBook(int index, TempletInfo titleTemplet, List<SubTempletInfo> subTempletInfos, boolean isSetDirBook, int from) {
        // Example: two items fill cells 0 and 1 and make cell 2 INVISIBLE, so it keeps its slot. A
        // null entry hides its cell the same way.
        if (subTempletInfos == null || index >= subTempletInfos.size() || subTempletInfos.get(index) == null) {
            if (books[index].getVisibility() != INVISIBLE) {
                books[index].setVisibility(INVISIBLE);
            }
            return;
        }
        SubTempletInfo subTempletInfo = subTempletInfos.get(index);
        // Fragment and presenter are set before bindData, so the cell already has them while it
        // binds.
        books[index].setFragment(fragment);
        books[index].setTempletPresenter(templetPresenter);
        books[index].bindData(subTempletInfo, titleTemplet, isSetDirBook, from);

        if (books[index].getVisibility() != VISIBLE) {
            books[index].setVisibility(VISIBLE);
        }

    }


}
