/*
 * Personal page that inflates its layout, looks up three optional person views and hands each one
 * found a single shared PersonPresenter. Loading first redraws these views from stored user info
 * and then asks the presenter to load user info. refreshUserInfo can be called again later to
 * redraw from stored values.
 */
package com.tormedex.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import presenter.PersonPresenter;

import com.tormedex.view.person.PersonNumView;
import com.tormedex.view.person.PersonTop2View;
import com.tormedex.view.person.PersonTop3View;
import com.ttmfxs.R;

/**
 * 主页->我的fragment
 */
public class MainPersonFragment extends AbsFragment {
    private PersonTop2View top2View;
    private PersonTop3View top3View;
    private PersonNumView numView;
    private PersonPresenter presenter;

    public MainPersonFragment() {
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String personStyle = "style3";
        switch (personStyle) {
            case "style2":
                return inflater.inflate(R.layout.fragment_main_person_style2, container, false);
            case "style3":
            default:
                return inflater.inflate(R.layout.fragment_main_person, container, false);
        }
    }

    @Override
    protected void initViews(View contentView) {
        top2View = (PersonTop2View) contentView.findViewById(R.id.persontop2);
        top3View = (PersonTop3View) contentView.findViewById(R.id.persontop3);
        numView = (PersonNumView) contentView.findViewById(R.id.personnum);
        presenter = new PersonPresenter(activity, this);
        // Each view may be missing from the inflated layout, so only the views that were found
        // receive the presenter.
        if (top2View != null) {
            top2View.setPresenter(presenter);
        }
        if (top3View != null) {
            top3View.setPresenter(presenter);
        }
        if (numView != null) {
            numView.setPresenter(presenter);
        }
    }

    @Override
    protected void loadData(View contentView) {
        // Stored values are drawn before the presenter load, which relies on the presenter created
        // in initViews.
        refreshUserInfo();
        presenter.loadUserInfo();
    }

    @Override
    protected void bindListeners(View contentView) {
    }

    /**
     * 用存储的用户信息刷新头部
     */
    public void refreshUserInfo() {
        // The null checks mirror initViews: a view that was not found in the layout is simply
        // skipped here too.
        if (top2View != null) {
            top2View.updateUserInfo(true);
        }
        if (top3View != null) {
            top3View.updateUserInfo(true);
        }
        if (numView != null) {
            numView.refreshView();
        }
    }
}
