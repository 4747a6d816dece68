/*
 * Robolectric tests of the store tab of MainActivity, run against TestServer: the channel pager,
 * the templet rows of the first channel's recycler list, paging, refresh and failure states, and
 * the screens that store clicks open. setUp starts the server before each test. openStore then
 * builds the activity and fills the shared activity and pager fields, which selectTab, page and
 * nextStarted read. Most checks follow the same pattern: click or scroll, idle the main looper or
 * wait on a TestServer condition, then read the views or the queue of started intents. Click
 * handlers are expected to ignore a second tap that comes quickly after the first.
 */
package com.tormedex.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.tormedex.TestServer;
import com.tormedex.activity.BookDetailActivity;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.ChannelActivity;
import com.tormedex.activity.DailyTasksActivity;
import com.tormedex.activity.MainActivity;
import com.tormedex.activity.MainTypeActivity;
import com.tormedex.activity.SpecialTopicActivity;
import com.tormedex.activity.reader.ReaderActivity;
import com.tormedex.activity.search.SearchActivity;
import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.net.UrlUtils;
import com.tormedex.templet.ChannelWebPageFragment;
import com.tormedex.utils.PreferenceUtil;
import com.tormedex.view.PageView.LoadingView;
import com.tormedex.view.PageView.ObservableRecyclerView;
import com.tormedex.view.PageView.PageState;
import com.tormedex.view.SaleProgressView;
import com.tormedex.view.store.AutoScrollViewPager;
import com.tormedex.view.store.LimitFreeHeaderView;
import com.ttmfxs.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Issue 4, jobs 1–4: the store tab of the main activity against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * Set by openStore, or directly in the offline test, which builds the activity itself. The
     * helpers that read these fields need one of the two to have run first.
     */
    private MainActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every activity built in a test has TestServer to talk to.
        TestServer.start();
    }

    private void openStore() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist. The
        // pager adapter only appears after the channel list arrives, which is why the method waits
        // for it before returning.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = (ViewPager) activity.findViewById(R.id.viewpager);
        TestServer.waitFor(() -> pager.getAdapter() != null);
    }

    private void selectTab(int position) {
        ((SmartTabLayout) activity.findViewById(R.id.viewpagertab)).getTabAt(position).performClick();
        // Idling runs the work that the tab click posted, so the page switch has happened before
        // the caller reads page(position).
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View page(int position) {
        // Returns the root view of the fragment at the given position. Tests call it after the
        // pager has shown that position, for example after selectTab, so that the fragment has a
        // view.
        return ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(position).getView();
    }

    private static ObservableRecyclerView list(View page) {
        return (ObservableRecyclerView) page.findViewById(R.id.recyclerview);
    }

    private static View row(ObservableRecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that has not been laid out,
        // so the row is scrolled into place and the layout pass is run first. Scrolling to the
        // last row is also how the paging tests start the next page load.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Intent nextStarted() {
        // The shadow takes the intent off its queue when it returns it. A second call therefore
        // gives null unless another activity was started, and the double-tap checks rely on this.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void storeTabShowsChannelTabsAndSwitchesChannels() throws Exception {
        // Saves a one-label preference before the store opens. The second channel's first book row
        // is later expected to come from that label.
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setUserPreference("[\"热血\"]");
        openStore();
        assertEquals(4, pager.getAdapter().getCount()); // the untitled first channel gets no page
        assertEquals(0, pager.getCurrentItem());
        SmartTabLayout tabs = (SmartTabLayout) activity.findViewById(R.id.viewpagertab);
        // Tab 1 carries a mark view whose text is expected to be "新".
        assertEquals("新", text(tabs.getTabAt(1), R.id.textview_mark));
        assertEquals(5, list(page(0)).getAdapter().getItemCount()); // came with the index

        selectTab(1);
        final ObservableRecyclerView second = list(page(1));
        // The second channel's list fills only after it is selected, so the test waits for
        // laid-out children before reading a row.
        TestServer.waitFor(() -> second.getChildCount() > 0);
        // 热血必读: the preferred label's books first
        assertEquals("荒原之王", text(row(second, 0).findViewById(R.id.siglebook2), R.id.textview));
        // The channel switch is expected to be reported with the channel's id and title.
        assertTrue(TestServer.reported("nsc channel click", "channel_id=12", "channel_title=男频"));

        selectTab(3);
        // The page at position 3 is expected to be a web page fragment rather than a templet list.
        assertTrue(((FragmentPagerItemAdapter) pager.getAdapter()).getPage(3) instanceof ChannelWebPageFragment);
    }

    /**
     * Walks the first channel's rows in list order: banner, modules, limit-free, six books and
     * single books. It checks how each row renders and what each click starts and reports.
     */
    @Test
    @Config(qualifiers = "h4000dp")
    public void everyTempletGetsItsRowAndClicksGoThroughThePresenter() throws Exception {
        openStore();
        final ObservableRecyclerView list = list(page(0));
        // a tall screen shows every last row: the three pages load one after another
        TestServer.waitFor(() -> list.getState() == PageState.End && list.getChildCount() == list.getAdapter().getItemCount());
        // Expected view type at each adapter position. The one extra item counted on the next line
        // is the footer, so 11 types give 12 items, and the footer's text shows that the list
        // reached its end.
        int[] types = {1, 5, 6, 3, 4, 2, 12, 13, 9, 10, 11};
        assertEquals(types.length + 1, list.getAdapter().getItemCount());
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], list.getAdapter().getItemViewType(i));
        }
        assertEquals("已经到底了", text(row(list, types.length), R.id.textview_footer));

        View banner = row(list, 0);
        ViewGroup dots = (ViewGroup) banner.findViewById(R.id.ad_layout_dot);
        AutoScrollViewPager bannerPager = (AutoScrollViewPager) banner.findViewById(R.id.autoscrollviewpager_ad);
        // One dot per banner page indicator. The dot for the shown page is disabled, and the
        // others are enabled.
        assertEquals(4, dots.getChildCount());
        bannerPager.startAutoScroll(); // next turn in 3 s
        bannerPager.setCurrentItem(1, false); // the first banner
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dots.getChildAt(0).isEnabled());
        for (int i = 0; i < bannerPager.getChildCount(); i++) {
            // ViewPager's child order need not follow item order, so the shown page is found by
            // matching its left edge to the scroll offset.
            if (bannerPager.getChildAt(i).getLeft() == bannerPager.getScrollX()) { // the page shown
                bannerPager.getChildAt(i).performClick();
                bannerPager.getChildAt(i).performClick(); // within 500 ms: nothing
            }
        }
        // Only the first of the two clicks starts BookDetailActivity. The assertNull on the next
        // line confirms that the second click queued nothing.
        assertEquals("1005", nextStarted().getStringExtra("bookId"));
        assertNull(nextStarted());
        // The banner click is expected to be reported with the banner's item id and the channel
        // id.
        assertTrue(TestServer.reported("nsc 1 click", "item_id=b1", "channel_id=11"));
        // Advances the looper clock by the auto-scroll interval started above. The pager moves
        // from item 1 to item 2, and the disabled dot moves from 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, bannerPager.getCurrentItem());
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(1).isEnabled());

        // the module with an unsupported action type is dropped
        assertEquals(9, ((ViewGroup) row(list, 1)).getChildCount());

        // The limit-free row starts on the first tab's book. A click on the third tab fetches that
        // tab's books from the server.
        View limitFree = row(list, 2);
        assertEquals("霓虹街的少年", text(limitFree.findViewById(R.id.siglebook6), R.id.textview));
        limitFree.findViewById(R.id.textview_xm3).performClick(); // its books are fetched
        // The row is looked up again on each poll, because the view holder at position 2 may be
        // rebound when the fetched books arrive.
        TestServer.waitFor(() -> "灵山夜雨".equals(text(row(list, 2).findViewById(R.id.siglebook1), R.id.textview)));
        // The header is the row's first child, and each tab view carries its SubTempletInfo as its
        // tag. Rebinding with only the first two tags removes the selected third tab. The test
        // then expects the first tab to be selected and its book to be shown again.
        LimitFreeHeaderView header = (LimitFreeHeaderView) ((ViewGroup) limitFree).getChildAt(0);
        header.bindData(Arrays.asList((SubTempletInfo) header.findViewById(R.id.textview_xm1).getTag(),
                (SubTempletInfo) header.findViewById(R.id.textview_xm2).getTag())); // the chosen third tab goes
        assertTrue(header.findViewById(R.id.textview_xm1).isSelected());
        assertEquals("霓虹街的少年", text(limitFree.findViewById(R.id.siglebook6), R.id.textview));

        View sixBooks = row(list, 3);
        // The six-books row's more button reads "换一换". A click on the title bar swaps the books
        // shown, so the first book changes from 霓虹街的少年 to 深夜来电.
        assertEquals("霓虹街的少年", text(sixBooks.findViewById(R.id.siglebook1), R.id.textview));
        assertEquals("换一换", text(sixBooks, R.id.textview_more));
        sixBooks.findViewById(R.id.rl_title).performClick();
        assertEquals("深夜来电", text(sixBooks.findViewById(R.id.siglebook1), R.id.textview));

        ViewGroup singleBooks = (ViewGroup) row(list, 4); // the fourth book is not limited
        assertEquals(4 + 3, singleBooks.getChildCount());
        // The view at child index 1 is expected to be a sale progress bar.
        assertTrue(singleBooks.getChildAt(1) instanceof SaleProgressView);
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a decimal comma
        // Draws the progress bar under a locale whose decimal separator is a comma. No assertion
        // follows, so the test only requires that drawing does not throw. The default locale is
        // restored right away so that later tests see the original one.
        singleBooks.getChildAt(1).draw(new Canvas(Bitmap.createBitmap(300, 40, Bitmap.Config.ARGB_8888)));
        Locale.setDefault(locale);
        // Building the view with only a context, without layout attributes, must not throw.
        new SaleProgressView(activity); // made in code: no texts
        singleBooks.getChildAt(0).performClick();
        singleBooks.getChildAt(0).performClick();
        assertEquals("1001", nextStarted().getStringExtra("bookId"));
        assertNull(nextStarted());
        // The single-book click is expected to be reported with the templet id, the item id and
        // the row position 0.
        assertTrue(TestServer.reported("nsc 1003 click", "templet_id=11-5", "item_id=1001", "position=0"));
    }

    /**
     * Clicks each module child in turn and checks what it opens and what it reports.
     */
    @Test
    public void moduleClicksOpenByActionType() throws Exception {
        openStore();
        ViewGroup modules = (ViewGroup) row(list(page(0)), 1);
        // Entry i is the activity that module child i should open. null means no activity starts,
        // so the assertion compares class names and allows a null intent.
        Class<?>[] opened = {null, BookDetailActivity.class, SpecialTopicActivity.class, CenterDetailActivity.class,
                ChannelActivity.class, MainTypeActivity.class, SearchActivity.class, DailyTasksActivity.class, ReaderActivity.class};
        for (int i = 0; i < opened.length; i++) {
            modules.getChildAt(i).performClick();
            Intent intent = nextStarted();
            assertEquals(opened[i] == null ? null : opened[i].getName(), intent == null ? null : intent.getComponent().getClassName());
            if (i == 4) {
                // The fifth module opens ChannelActivity with data_id "31".
                assertEquals("31", intent.getStringExtra("data_id"));
            }
            assertTrue(TestServer.reported("nsc 2 click", "item_id=m" + i));
        }
    }

    @Test
    public void lastRowLoadsTheNextPageOnceBackToTopRefreshAndAFailedPage() throws Exception {
        openStore();
        final ObservableRecyclerView list = list(page(0));
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) page(0).findViewById(R.id.layout_swipe);
        View back = page(0).findViewById(R.id.relative_back);
        assertEquals(5, list.getAdapter().getItemCount());
        // Laying out the last row, at position 4 of 5, loads page 2, which brings the count to 9.
        row(list, 4);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 5);
        assertEquals(9, list.getAdapter().getItemCount());

        row(list, 7);
        // Scrolling down to row 7 shows the back-to-top button. Tapping it hides the button, and
        // the assertion on position 0 checks that the list returned to the top.
        assertEquals(View.VISIBLE, back.getVisibility());
        back.findViewById(R.id.imageview_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, back.getVisibility());
        assertNotNull(list.findViewHolderForAdapterPosition(0));

        // SwipeRefreshLayout keeps its listener in a private field with no getter. Reading that
        // field lets the test call onRefresh directly, with no touch gesture.
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener listener = (SwipeRefreshLayout.OnRefreshListener) field.get(swipe);
        // The indicator is switched on first, so the assertions can see whether the refresh
        // handler turns it off.
        swipe.setRefreshing(true);
        listener.onRefresh();
        TestServer.waitFor(() -> !swipe.isRefreshing());
        // After the refresh, the list holds only page 1 again, which has 5 items.
        assertEquals(5, list.getAdapter().getItemCount()); // page 1 again
        swipe.setRefreshing(true);
        listener.onRefresh(); // within a minute: stops
        // A second refresh shortly after the first is expected to stop at once. The assertion runs
        // with no wait in between.
        assertFalse(swipe.isRefreshing());

        TestServer.setOnline(false);
        swipe.setRefreshing(true);
        listener.onRefresh();
        assertFalse(swipe.isRefreshing());
        // An offline refresh stops the indicator at once and shows the no-network toast.
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        row(list, 4);
        TestServer.waitFor(() -> list.getState() == PageState.Failed);
        // Offline, reaching the last row puts the list in the Failed state, and the footer row
        // shows "加载失败".
        assertEquals("加载失败", text(row(list, 4), R.id.textview_footer));

        // back online, a tap on the failed footer loads that page again
        TestServer.setOnline(true);
        row(list, 4).performClick();
        // After the retry, the count is expected to return to 9 items.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 9);
    }

    @Test
    public void storeTabTappedAgainReloadsTheShownTempletChannelButNotOffline() throws Exception {
        openStore();
        final ObservableRecyclerView list = list(page(0));
        row(list, 4);
        // First the list is grown to 9 items, so the reload to 5 items can be observed.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 9);
        activity.findViewById(R.id.tab_store).performClick();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 5); // the new first page

        TestServer.setOnline(false); // the tabs and the channel stay
        activity.findViewById(R.id.tab_store).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Offline, pd0view is shown, and the list keeps its 5 items.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pd0view).getVisibility());
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void topicFromTheStoreLoadsItsPageById() throws Exception {
        openStore();
        ((ViewGroup) row(list(page(0)), 1)).getChildAt(2).performClick();
        SpecialTopicActivity topic = Robolectric.buildActivity(SpecialTopicActivity.class, nextStarted()).setup().get();
        // The topic page is expected to load the topic URL for id t3 under the title "专题".
        assertEquals(UrlUtils.formatUrl("web/topic?id=t3"), shadowOf((WebView) topic.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("专题", text(topic.getWindow().getDecorView(), R.id.textview_title));
    }

    @Test
    public void offlineFirstLoadsShowNoNetAndAnEmptyChannelEmptyBothLoadAgainOnClick() throws Exception {
        TestServer.setOnline(false);
        // openStore cannot be used here, because it waits for a pager adapter that is never set
        // while offline.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The defaultview_nonet id also appears inside channel pages, so the store's own view is
        // looked up under main_container.
        View storeNoNet = activity.findViewById(R.id.main_container).findViewById(R.id.defaultview_nonet);
        TestServer.waitFor(() -> storeNoNet.getVisibility() == View.VISIBLE);
        TestServer.setOnline(true);
        storeNoNet.findViewById(R.id.button_default_oper).performClick();
        // The pager field is only assigned here, once the retry has built the channel pager.
        pager = (ViewPager) activity.findViewById(R.id.viewpager);
        TestServer.waitFor(() -> pager.getAdapter() != null);
        assertEquals(View.GONE, storeNoNet.getVisibility());

        TestServer.setOnline(false);
        selectTab(1);
        final View noNet = page(1).findViewById(R.id.defaultview_nonet);
        TestServer.waitFor(() -> noNet.getVisibility() == View.VISIBLE);
        TestServer.setOnline(true);
        noNet.performClick();
        TestServer.waitFor(() -> list(page(1)).getChildCount() > 0);
        assertEquals(View.GONE, noNet.getVisibility());

        selectTab(2);
        // Channel 2 comes back empty. Tapping the empty view shows the loading view at once; after
        // that load finishes, the empty view shows again.
        final View empty = page(2).findViewById(R.id.defaultview_empty);
        final View loading = page(2).findViewById(R.id.linearlayout_loading);
        TestServer.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        empty.performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
        TestServer.waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void loadingDotsStopWhenTheirViewGoes() {
        ViewGroup content = (ViewGroup) Robolectric.buildActivity(Activity.class).setup().get().findViewById(android.R.id.content);
        // Counts are taken relative to the animators already running. Adding the LoadingView is
        // expected to start one animator, and removing it to stop that animator.
        int running = ValueAnimator.getCurrentAnimationsCount();
        LoadingView dots = new LoadingView(content.getContext());
        content.addView(dots);
        assertEquals(running + 1, ValueAnimator.getCurrentAnimationsCount());
        content.removeView(dots);
        assertEquals(running, ValueAnimator.getCurrentAnimationsCount());
    }

    @Test
    public void sectionMoreOpensTheChannelActivityWhoseSingleTabHidesTheTabBar() throws Exception {
        openStore();
        final ObservableRecyclerView list = list(page(0));
        row(list, 4);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 9);
        View section = row(list, 6);
        assertEquals("更多", text(section, R.id.textview_more));
        // The title is expected to sit at the left edge of its parent.
        assertEquals(0, section.findViewById(R.id.textview_title).getLeft()); // within its padded parent
        section.findViewById(R.id.rl_title).performClick();
        Intent intent = nextStarted();
        assertEquals(ChannelActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("12", intent.getStringExtra("tab_id"));
        // The more click is expected to be reported with the templet id and the row position 6.
        assertTrue(TestServer.reported("nsc 1003 click", "templet_id=11-7", "position=6"));

        ChannelActivity channel = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
        final ViewPager tabs = (ViewPager) channel.findViewById(R.id.viewpager_pd1);
        TestServer.waitFor(() -> tabs.getAdapter() != null);
        assertEquals(2, tabs.getAdapter().getCount());
        assertEquals(View.VISIBLE, channel.findViewById(R.id.tablayout_pd1).getVisibility());

        // The same intent is reused, so the second activity gets both tab_id "12" and data_id
        // "32".
        intent.putExtra("data_id", "32");
        ChannelActivity single = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
        final ViewPager oneTab = (ViewPager) single.findViewById(R.id.viewpager_pd1);
        TestServer.waitFor(() -> oneTab.getAdapter() != null);
        assertEquals(1, oneTab.getAdapter().getCount());
        assertEquals(View.GONE, single.findViewById(R.id.tablayout_pd1).getVisibility());
    }
}
