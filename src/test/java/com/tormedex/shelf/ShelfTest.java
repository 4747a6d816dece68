/*
 * Robolectric tests of the shelf tab's notice marquee. setUp opens MainActivity, switches to the
 * shelf tab, waits for the style-3 marquee to become visible with server data and lets the first
 * notice appear. Tests then move the main looper clock with wait to step through the four-second
 * rotation, or click the marquee to check the started activity and the report. NOTICES follows the
 * server's order, so the indexes given to show map to notice types. Clicks are spaced by real
 * sleeps of 1001 ms, because clicks under a second apart open nothing.
 */
package com.tormedex.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.tormedex.TestServer;
import com.tormedex.activity.BookDetailActivity;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.MainActivity;
import com.tormedex.activity.SpecialTopicActivity;
import com.tormedex.bean.ShelfNotificationBean;
import com.tormedex.utils.PreferenceUtil;
import com.tormedex.view.shelf.ShelfMarqueeViewStyle2;
import com.tormedex.view.shelf.ShelfMarqueeViewStyle3;
import com.ttmfxs.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 9, jobs 1–2: the shelf tab's notice marquee against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {
    /** The server's notices in order: types 1, 2, 3, 5, 6, 7, 8, 10. */
    private static final List<String> NOTICES = Arrays.asList("《逆风而行》今日限免，快来阅读！", "夏日书单上新啦，清凉好书等你来读",
            "本周新书速递已更新", "签到奖励待领取", "话费充值送阅读券", "爱心礼包限时发放中", "会员专属礼包已到账", "本周排行榜新鲜出炉");
    /**
     * Kept so a test can pause, stop and destroy the activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ShelfMarqueeViewStyle3 marquee;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.tab_shelf).performClick();
        // Runs the tab switch's posted work before the marquee is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        marquee = (ShelfMarqueeViewStyle3) activity.findViewById(R.id.shelfmarqueestyle3);
        TestServer.waitFor(new TestServer.Condition() {
            @Override
            public boolean holds() {
                return marquee.getVisibility() == View.VISIBLE;
            }
        });
        wait(10); // the first notice shows 10 ms after the data
    }

    /**
     * Takes an int, so calls with int literals resolve to this static method and not to
     * Object.wait(long).
     */
    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String shown() {
        return ((TextView) marquee.findViewById(R.id.tv_shelf_marquee_content)).getText().toString();
    }

    private void show(int notice) {
        // Bounded by NOTICES.size() steps of 4000 ms, about one full turn; if the notice never
        // shows, the assert below fails.
        for (int i = 0; i < NOTICES.size() && !shown().equals(NOTICES.get(notice)); i++) {
            wait(4000);
        }
        assertEquals(NOTICES.get(notice), shown());
    }

    private Intent clickAndOpened() {
        marquee.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void marqueeShowsTheServersNoticesInTurnEveryFourSeconds() {
        String before = shown();
        // Steps in 100 ms to catch the moment of change, and fails if none comes within four
        // seconds.
        for (int waited = 0; shown().equals(before); waited += 100) {
            assertTrue(waited < 4000);
            wait(100);
        }
        // The change happened at most 100 ms ago. After 3800 ms, between 3800 and 3900 ms have
        // passed, so the notice must be unchanged. After 200 more, 4000 to 4100 ms have passed, so
        // the next notice must show.
        int index = NOTICES.indexOf(shown()); // changed within the last 100 ms
        wait(3800);
        assertEquals(NOTICES.get(index), shown());
        wait(200);
        for (int i = 1; i <= NOTICES.size(); i++) { // in turn, then the first again
            // The modulo wraps the index; with index 6 and eight notices, i = 2 expects notice 0.
            assertEquals(NOTICES.get((index + i) % NOTICES.size()), shown());
            wait(4000);
        }
    }

    @Test
    public void oneNoticeStandsStillAndNoneHidesTheMarquee() {
        ShelfNotificationBean.ShelfNotification notice = new ShelfNotificationBean.ShelfNotification();
        notice.noticeInfo = "一条通知";
        // A standalone view outside the layout, driven only through setData.
        ShelfMarqueeViewStyle3 view = new ShelfMarqueeViewStyle3(activity, null);
        view.setData(Collections.singletonList(notice));
        // Eight seconds covers two rotation periods, and a single notice stays in place.
        wait(8000);
        assertEquals("一条通知", ((TextView) view.findViewById(R.id.tv_shelf_marquee_content)).getText().toString());
        assertEquals(View.VISIBLE, view.getVisibility());
        view.setData(Collections.<ShelfNotificationBean.ShelfNotification>emptyList());
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void rotationStopsForOneNullNoticeAndWhenTheShelfCloses() {
        ShelfNotificationBean.ShelfNotification first = new ShelfNotificationBean.ShelfNotification();
        ShelfNotificationBean.ShelfNotification second = new ShelfNotificationBean.ShelfNotification();
        first.noticeInfo = "一";
        second.noticeInfo = "二";
        List<ShelfNotificationBean.ShelfNotification> oneNull = Collections.singletonList(null);
        ShelfMarqueeViewStyle2 style2 = new ShelfMarqueeViewStyle2(activity, null);
        // The style-2 view gets two notices and then a list holding one null. Eight seconds of
        // looper time must run without any tick changing the tab's marquee.
        style2.setNotifications(Arrays.asList(first, second));
        style2.setNotifications(oneNull);
        String shown = shown();
        marquee.setData(oneNull);
        wait(8000); // no tick on the emptied lists
        assertEquals(shown, shown());

        marquee.setData(Arrays.asList(first, second));
        wait(10);
        shown = shown();
        // After the activity is destroyed, a full period passes with no change, so rotation has
        // stopped.
        controller.pause().stop().destroy();
        wait(4000);
        assertEquals(shown, shown());
    }

    @Test
    public void clickOpensTheShownNoticeReportedAndOncePerSecond() throws Exception {
        show(0);
        Intent book = clickAndOpened();
        assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("1003", book.getStringExtra("bookId"));
        // The report carries the event, type 1 and a braced payload that includes the book id.
        assertTrue(TestServer.lastReport().startsWith("report sj pmd 1 {"));
        assertTrue(TestServer.lastReport().contains("id=1003"));
        // A second click within one second opens nothing.
        assertNull(clickAndOpened()); // within 1 s
        show(1);
        Thread.sleep(1001);
        Intent topic = clickAndOpened();
        assertEquals(SpecialTopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("t1", topic.getStringExtra("id"));
        assertEquals("夏日书单", topic.getStringExtra("title"));
    }

    @Test
    public void offlineAClickIsReportedToastsAndOpensNothing() {
        show(0);
        // Offline, the click is still reported but opens nothing and shows the network-error
        // toast.
        TestServer.setOnline(false);
        assertNull(clickAndOpened());
        assertEquals("网络连接错误，请检查网络..", ShadowToast.getTextOfLatestToast());
        assertTrue(TestServer.lastReport().startsWith("report sj pmd 1 "));
    }

    @Test
    public void userNoticesNeedAUserIdAndTypeTenGoesThroughTheRouter() throws Exception {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Gives the device a phone number, which the VIP intent carries in its priMap.
        shadowOf(telephony).setLine1Number("13800000000");
        show(4); // type 6
        assertNull(clickAndOpened());
        // Without a stored user id, the type 6 notice is refused with the sign-in toast; once an
        // id is stored, the next accepted click opens it.
        assertEquals("您还没登录，请先登录", ShadowToast.getTextOfLatestToast());
        PreferenceUtil.getInstance(activity).setUserId("100001");
        Thread.sleep(1001);
        Intent vip = clickAndOpened();
        assertEquals(CenterDetailActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("1016", vip.getStringExtra("web"));
        assertEquals("13800000000", ((Map<?, ?>) vip.getSerializableExtra("priMap")).get("phoneNum"));
        show(7); // type 10: a web page by its p_type
        Thread.sleep(1001);
        Intent routed = clickAndOpened();
        assertEquals(CenterDetailActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals("排行榜", routed.getStringExtra("notiTitle"));
        // The url has no scheme, and the pattern accepts any port.
        assertTrue(routed.getStringExtra("url").matches("127\\.0\\.0\\.1:\\d+/web/rank"));
    }
}
