/*
 * Robolectric tests of the web-backed screens: the free tab, the store's web channel, the search
 * page, and the ranking, task and reward pages. They run against TestServer, which setUp starts
 * before each test. No page is really rendered, so the tests read the last URL that ShadowWebView
 * recorded. They also call the WebViewClient, the refresh listener and the JS bridge directly. To
 * tell whether a step caused a reload, a test first loads about:blank and then checks whether the
 * recorded URL changed.
 */
package com.tormedex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.tormedex.TestServer;
import com.tormedex.activity.BookDetailActivity;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.DailyTasksActivity;
import com.tormedex.activity.MainActivity;
import com.tormedex.activity.search.SearchActivity;
import com.tormedex.fragment.main.MainFreeFragment;
import com.tormedex.net.UrlUtils;
import com.tormedex.net.WebManager;
import com.tormedex.pay.ui.CmRewardActivity;
import com.tormedex.sonic.DzCacheLayout;
import com.tormedex.templet.ChannelWebPageFragment;
import com.ttmfxs.R;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    private static WebView webViewOf(Fragment fragment) {
        // The fragment's WebView is held inside its DzCacheLayout, so it is fetched through
        // getWebView rather than by a view id.
        return ((DzCacheLayout) fragment.getView().findViewById(R.id.dzCacheLayout)).getWebView();
    }

    private static String lastUrl(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void freeTabLoadsItsPageReloadsWhenOnlineAndPausesWhenLeft() {
        TestServer.setOnline(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.tab_free).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment free = activity.getSupportFragmentManager().getFragments().get(1); // after the store
        assertTrue(free instanceof MainFreeFragment);
        WebView webView = webViewOf(free);
        // The page URL is requested even while offline.
        assertEquals(UrlUtils.formatUrl("web/free"), lastUrl(webView));

        webView.loadUrl("about:blank");
        TestServer.setOnline(true);
        // Once back online, pause and resume are expected to load the page again, replacing the
        // about:blank marker.
        controller.pause().resume(); // opened offline: loads again on resume once online
        assertEquals(UrlUtils.formatUrl("web/free"), lastUrl(webView));

        free.getView().findViewById(R.id.linearlayout_oper1).performClick();
        free.getView().findViewById(R.id.linearlayout_oper1).performClick(); // within a second: nothing
        assertEquals(SearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Only the first tap starts SearchActivity, because the second tap comes within a second.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // links: http(s) stay in the page, app-scheme ones open in the app
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // false lets the WebView itself load an http link, while true means the app handled the
        // link: here it starts a book screen with bookId 1001, taken from the link's url
        // parameter.
        assertFalse(client.shouldOverrideUrlLoading(webView, UrlUtils.formatUrl("web/rank")));
        assertTrue(client.shouldOverrideUrlLoading(webView, "ttmfxs://calander_web?p_type=1&url=1001"));
        assertEquals("1001", shadowOf(activity).getNextStartedActivity().getStringExtra("bookId"));

        activity.findViewById(R.id.tab_store).performClick();
        // Switching to the store tab is expected to pause the free page's WebView.
        assertTrue(shadowOf(webView).wasOnPauseCalled());
    }

    @Test
    public void webChannelLoadsWhenChosenRefreshesAndHoldsWhileRecommendationShows() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager channels = (ViewPager) activity.findViewById(R.id.viewpager);
        TestServer.waitFor(new TestServer.Condition() {
            @Override
            public boolean holds() {
                // Waits for all 4 channels, because the web channel is the one at position 3.
                return channels.getAdapter() != null && channels.getAdapter().getCount() == 4;
            }
        });
        channels.setCurrentItem(3, false); // 免费: a channel with an action_url
        shadowOf(Looper.getMainLooper()).idle();
        ChannelWebPageFragment page = (ChannelWebPageFragment) ((FragmentPagerItemAdapter) channels.getAdapter()).getPage(3);
        final WebView webView = webViewOf(page);
        // Only this prefix is checked: whatever follows json= is not compared.
        final String channelUrl = UrlUtils.formatUrl("web/channel?channel_id=14") + "&=1&json=";
        assertTrue(lastUrl(webView), lastUrl(webView).startsWith(channelUrl));

        // pull to refresh loads again; the indicator stops after 4 s
        DzCacheLayout cacheLayout = (DzCacheLayout) page.getView().findViewById(R.id.dzCacheLayout);
        Field listenerField = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listenerField.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listenerField.get(cacheLayout);
        webView.loadUrl("about:blank");
        cacheLayout.setRefreshing(true);
        refresh.onRefresh();
        assertTrue(lastUrl(webView).startsWith(channelUrl));
        // At 3900 ms the indicator is still on, and at 4000 ms it is off. This pins the stop to
        // the 4 s mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertTrue(cacheLayout.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(cacheLayout.isRefreshing());

        // offline: a toast and nothing loads
        webView.loadUrl("about:blank");
        TestServer.setOnline(false);
        refresh.onRefresh();
        // An offline refresh shows the net_work_notcool toast and loads nothing, so the marker URL
        // stays in place.
        assertEquals(activity.getString(R.string.net_work_notcool), ShadowToast.getTextOfLatestToast());
        assertEquals("about:blank", lastUrl(webView));
        TestServer.setOnline(true);

        // the page shows its recommendation through the js bridge: choosing the channel again holds,
        // the store tab tapped again reloads it
        ((WebManager.JsBridge) shadowOf(webView).getJavascriptInterface(WebManager.JS_BRIDGE_NAME)).showRecommend();
        shadowOf(Looper.getMainLooper()).idle();
        channels.setCurrentItem(2, false);
        channels.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("about:blank", lastUrl(webView));
        activity.findViewById(R.id.tab_store).performClick();
        TestServer.waitFor(new TestServer.Condition() {
            @Override
            public boolean holds() {
                return lastUrl(webView).startsWith(channelUrl);
            }
        });
    }

    @Test
    public void searchFromATitleShowsTheSearchPageWhoseResultOpensTheBook() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_free).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The search button is looked up inside the free tab's title bar.
        main.findViewById(R.id.commontitlestyle3).findViewById(R.id.linearlayout_oper1).performClick();
        Activity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) search.findViewById(R.id.webview);
        assertEquals(UrlUtils.formatUrl("web/search"), lastUrl(webView));
        assertEquals("搜索", ((TextView) search.findViewById(R.id.textview_title)).getText().toString());

        // the page searched for an author: its result link opens the book in the app
        URL results = new URL(lastUrl(webView) + "?keyword=" + URLEncoder.encode("林北", "UTF-8"));
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(new Scanner(results.openStream(), "UTF-8").useDelimiter("\\A").next());
        assertTrue(link.find());
        // The result link must be handled by the app, which starts BookDetailActivity for book
        // 1001.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1).replace("&amp;", "&")));
        Intent book = shadowOf(search).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("1001", book.getStringExtra("bookId"));
    }

    private static void assertShows(Class<? extends Activity> type, Intent extras, String url, String title) {
        // Builds an explicit intent for the activity type with the given extras, runs it through
        // setup, and checks the WebView's loaded URL and the title text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        assertEquals(url, lastUrl((WebView) activity.findViewById(R.id.webview)));
        assertEquals(title, ((TextView) activity.findViewById(R.id.textview_title)).getText().toString());
    }

    @Test
    public void webDestinationsLoadTheirUrlUnderTheirTitle() {
        String rank = UrlUtils.formatUrl("web/rank");
        HashMap<String, String> priMap = new HashMap<>();
        priMap.put("type", "2");
        assertShows(CenterDetailActivity.class, new Intent().putExtra("url", rank.substring("http://".length()))
                .putExtra("notiTitle", "排行榜").putExtra("web", "1007").putExtra("priMap", priMap), rank + "?type=2", "排行榜");
        String task = UrlUtils.formatUrl("web/task");
        // The title comes from task_title for daily tasks and from tips for the reward page.
        assertShows(DailyTasksActivity.class, new Intent().putExtra("url", task).putExtra("task_title", "每日福利"), task, "每日福利");
        String reward = UrlUtils.formatUrl("web/reward");
        assertShows(CmRewardActivity.class, new Intent().putExtra("url", reward).putExtra("tips", "领取奖励"), reward, "领取奖励");
    }
}
