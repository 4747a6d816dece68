/*
 * Drives the main activity's discover tab under Robolectric, against the stub server that
 * TestServer starts before each test. The tests check list rows, the no-network view, click
 * throttling, started Intents and logged reports. Each test builds its own activity through
 * openDiscover. It then waits in waitForRows until the background load has filled and laid out the
 * list, so lookups by adapter position find bound holders. Started Intents are taken one at a time
 * off the shadow activity's queue, so a null next Intent shows that a repeated click started
 * nothing.
 */
package com.tormedex.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tormedex.TestServer;
import com.tormedex.activity.BookDetailActivity;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.DailyTasksActivity;
import com.tormedex.activity.MainActivity;
import com.tormedex.activity.MainTypeActivity;
import com.tormedex.activity.SpecialTopicActivity;
import com.tormedex.activity.discover.DisCoverEmptyView;
import com.tormedex.activity.discover.DisCoverNetView;
import com.tormedex.activity.search.SearchActivity;
import com.tormedex.net.UrlUtils;
import com.ttmfxs.R;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Issue 5, jobs 1–3: the discover tab of the main activity against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DiscoverTest {
    private MainActivity activity;
    private RecyclerView list;
    private View root;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    private void openDiscover() throws Exception {
        // setup() takes the activity through create, start and resume. Idling the main looper
        // after the tab click lets the switch finish before the list is looked up.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_discover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list = (RecyclerView) activity.findViewById(R.id.recyclerview_discover);
        root = (View) list.getParent(); // the store tab has its own no-net view
    }

    private void waitForRows() throws Exception {
        TestServer.waitFor(new TestServer.Condition() {
            @Override
            public boolean holds() {
                // Requiring a child for every adapter item means every row is bound, so row() gets
                // no null holder. The count check comes first because an empty list would also
                // satisfy the equality.
                return list.getAdapter().getItemCount() > 0 && list.getChildCount() == list.getAdapter().getItemCount();
            }
        });
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this throws unless the caller has waited for the rows.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void clickBanner(int position) {
        // Clicks the banner's imageview_discover_net child rather than the row view itself.
        row(position).findViewById(R.id.imageview_discover_net).performClick();
    }

    private Intent opened(Class<?> page) {
        // Each call removes the Intent it returns, so successive calls check starts in order. If
        // nothing was started, this fails with NullPointerException rather than an assertion
        // error.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String host() {
        return UrlUtils.getBaseUrl().substring("http://".length());
    }

    @Test
    public void discoverTabShowsBannerPairsDividerAndMenusAndSearches() throws Exception {
        openDiscover();
        waitForRows();
        // 5 banners: the odd last one is left out; no telephony: no menu types 7 and 8
        assertEquals(4 + 1 + 4, list.getAdapter().getItemCount());
        // row(i - i % 2) is the first of each pair. For i = 3 it is row(2), so rows 2 and 3 must
        // share a top edge, which holds only if two banners share a line.
        for (int i = 0; i < 4; i++) {
            assertTrue(row(i) instanceof DisCoverNetView);
            assertEquals(row(i - i % 2).getTop(), row(i).getTop()); // two to a row
        }
        // Position 4 is the divider, and it must sit below the second banner pair.
        assertTrue(row(4) instanceof DisCoverEmptyView);
        assertTrue(row(4).getTop() > row(2).getTop());
        // Menu titles in adapter order, starting at position 5, right after the four banners and
        // the divider.
        String[] menus = {"排行榜", "限免", "金鹰奖", "全部分类"};
        for (int i = 0; i < menus.length; i++) {
            assertEquals(menus[i], ((TextView) row(5 + i).findViewById(R.id.textview_title)).getText().toString());
        }

        // The search entry is in the discover page's own title bar, so it is looked up under root.
        View search = root.findViewById(R.id.commontitlestyle3).findViewById(R.id.linearlayout_oper1);
        search.performClick();
        search.performClick(); // within a second: nothing
        opened(SearchActivity.class);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anAnswerAfterTheActivityIsGoneIsDropped() throws Exception {
        // Offline, so the load started by the retry click can only fail.
        TestServer.setOnline(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.tab_discover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View discover = (View) controller.get().findViewById(R.id.recyclerview_discover).getParent();
        discover.findViewById(R.id.defaultview_nonet).findViewById(R.id.button_default_oper).performClick();
        // The activity is destroyed while that failed load may still be queued on the main looper.
        controller.pause().stop().destroy(); // before the failed load reports back
        // Idling runs whatever work is still queued for the gone activity. The test has no
        // assertion and passes as long as nothing throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offlineShowsNoNetWhoseButtonLoadsAgain() throws Exception {
        TestServer.setOnline(false);
        openDiscover();
        View noNet = root.findViewById(R.id.defaultview_nonet);
        assertEquals(View.VISIBLE, noNet.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // Back online before the retry click, so the reload reaches the stub server.
        TestServer.setOnline(true);
        noNet.findViewById(R.id.button_default_oper).performClick();
        // Waits only for items, not for layout, because only visibility is checked afterwards.
        TestServer.waitFor(new TestServer.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        assertEquals(View.GONE, noNet.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void bannerOpensByItsTypeOncePerTwoSecondsAndIsReported() throws Exception {
        openDiscover();
        waitForRows();

        clickBanner(0);
        clickBanner(0); // within 2 s: nothing
        Intent book = opened(BookDetailActivity.class);
        // Banner 0 opens a book, and its value arrives as the bookId extra, 1006 in the served
        // data.
        assertEquals("1006", book.getStringExtra("bookId"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Matches the prefix "report fx banner 1 ", that is page fx, module banner and type 1 in
        // ReportManager's order. The trailing space keeps type 1 from matching 10.
        assertTrue(TestServer.reported("fx banner 1 "));

        clickBanner(1);
        Intent topic = opened(SpecialTopicActivity.class);
        assertEquals("t1", topic.getStringExtra("id"));
        assertEquals("夏日书单", topic.getStringExtra("title"));
        assertTrue(TestServer.reported("fx banner 2 "));

        clickBanner(2);
        Intent web = opened(CenterDetailActivity.class);
        assertEquals(host() + "web/topic?id=t2", web.getStringExtra("url"));
        // This center-detail Intent also carries a web extra, 1010, which IntentRouter's pType 3
        // case does not set.
        assertEquals("1010", web.getStringExtra("web"));
        assertEquals("新书速递", web.getStringExtra("notiTitle"));
        assertTrue(TestServer.reported("fx banner 3 "));

        clickBanner(3); // type 10, p_type 3: what IntentRouter gives
        Intent routed = opened(CenterDetailActivity.class);
        // The routed URL starts at the host with no scheme, as IntentRouter puts url into the
        // extra as given.
        assertEquals(host() + "web/rank?week=1", routed.getStringExtra("url"));
        assertEquals("本周排行", routed.getStringExtra("notiTitle"));
    }

    @Test
    public void menuEntryOpensByItsType() throws Exception {
        // Declaring telephony adds menu types 7 and 8, so the list grows to 4 + 1 + 6 rows.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        openDiscover();
        waitForRows();
        assertEquals(4 + 1 + 6, list.getAdapter().getItemCount());

        // Each entry holds the title, the expected web extra, the expected priMap type and the URL
        // path. A null means that extra or key must be absent.
        String[][] webs = {{"排行榜", "1007", "2", "rank"}, {"限免", "1008", "1", "free"},
                {"金鹰奖", "1009", null, "award"}, {"流量包", null, null, "flow"}};
        for (int i = 0; i < webs.length; i++) {
            row(5 + i).performClick();
            Intent intent = opened(CenterDetailActivity.class);
            assertEquals(webs[i][0], intent.getStringExtra("notiTitle"));
            assertEquals("http://" + host() + "web/" + webs[i][3], intent.getStringExtra("url"));
            assertEquals(webs[i][1], intent.getStringExtra("web"));
            // priMap must come back as a HashMap. A missing type key yields null, which equals the
            // expected null.
            assertEquals(webs[i][2], ((HashMap<?, ?>) intent.getSerializableExtra("priMap")).get("type"));
            assertTrue(TestServer.reported("fx menu " + webs[i][0] + " "));
        }

        // Rows 5 to 8 were the four web menus. Row 9 opens daily tasks and row 10 opens all
        // categories.
        row(9).performClick();
        Intent tasks = opened(DailyTasksActivity.class);
        assertEquals("http://" + host() + "web/task", tasks.getStringExtra("url"));
        assertEquals("每日福利", tasks.getStringExtra("task_title"));

        row(10).performClick();
        opened(MainTypeActivity.class);
    }
}
