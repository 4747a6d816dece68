/*
 * Hosts five tab fragments in one container and switches between them with show and hide rather
 * than replace, so each fragment is added on first selection and kept afterwards. currentIndex
 * tracks the visible tab, and -1 means none has been shown yet. The store tab at index 1 opens on
 * create. Tapping the already-selected store tab reloads its channels.
 */
package com.tormedex.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.tormedex.fragment.main.AbsFragment;
import com.tormedex.fragment.main.MainDiscoverFragment;
import com.tormedex.fragment.main.MainFreeFragment;
import com.tormedex.fragment.main.MainPersonFragment;
import com.tormedex.fragment.main.MainShelfFragment;
import com.tormedex.fragment.main.MainStoreFragment;
import com.ttmfxs.R;

/**
 * 主页：书架、书城、发现、免费、我的 五个标签
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Same order as tabs: shelf, store, discover, free, person. Index i in one array matches index
     * i in the other.
     */
    private AbsFragment[] fragments;
    private TextView[] tabs;
    private int currentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragments = new AbsFragment[]{new MainShelfFragment(), new MainStoreFragment(), new MainDiscoverFragment(),
                new MainFreeFragment(), new MainPersonFragment()};
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_shelf), (TextView) findViewById(R.id.tab_store),
                (TextView) findViewById(R.id.tab_discover), (TextView) findViewById(R.id.tab_free),
                (TextView) findViewById(R.id.tab_person)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // Index 1 is the store tab; currentIndex is still -1 here, so nothing is hidden.
        selectTab(1);
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked view to its position; a view that is not a tab selects nothing.
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                selectTab(i);
            }
        }
    }

    private void selectTab(int index) {
        // Re-selecting the visible tab starts no transaction.
        if (index == currentIndex) {
            // 再次点击书城：刷新显示中的频道
            if (fragments[index] instanceof MainStoreFragment) {
                ((MainStoreFragment) fragments[index]).reloadChannels();
            }
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentIndex >= 0) {
            // 离开的页面暂停其中的网页
            fragments[currentIndex].pauseWeb();
            transaction.hide(fragments[currentIndex]);
            tabs[currentIndex].setSelected(false);
        }
        // isAdded keeps a fragment from being added to the container a second time, so it keeps
        // its state across switches.
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.main_container, fragments[index]);
        }
        transaction.commit();
        tabs[index].setSelected(true);
        currentIndex = index;
    }
}
