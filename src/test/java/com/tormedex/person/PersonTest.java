/*
 * Robolectric tests of the person tab in MainActivity. Each test starts TestServer and may first
 * store a user id in PreferenceUtil. It then opens the tab through openPerson and checks the
 * header texts, which count blocks are visible, and what each click starts. The helpers text,
 * shows and click read the activity field, so openPerson must run before them. Accepted clicks are
 * spaced by real sleeps of 1001 ms, because clicks under a second apart open nothing.
 */
package com.tormedex.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tormedex.TestServer;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.MainActivity;
import com.tormedex.utils.PreferenceUtil;
import com.ttmfxs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 9, jobs 3–4: the person tab's header against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PersonTest {
    /**
     * Set only by openPerson, so it is null until a test calls it.
     */
    private MainActivity activity;
    /**
     * Tests write the user id here before openPerson, so the tab loads that user instead of
     * registering a new one.
     */
    private PreferenceUtil sp;

    @Before
    public void setUp() throws Exception {
        // Started before any activity is built, so the tab's first requests can be answered.
        TestServer.start();
        sp = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    private void openPerson() throws Exception {
        // setup() runs create, start and resume, so the tab view can take a click.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_person).performClick();
        TestServer.waitFor(new TestServer.Condition() {
            @Override
            public boolean holds() {
                // The wait needs both conditions. The stored name shows that registration
                // finished, and the level text shows that the header was filled, so no assertion
                // runs against a half-filled header.
                return !sp.getUserName().isEmpty() && text(R.id.tv_level_no).length() > 0;
            }
        });
    }

    /**
     * Casts to TextView, so an id of any other view type throws ClassCastException.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * INVISIBLE and GONE both count as not shown.
     */
    private boolean shows(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Returns null when the click started no activity, which is how the tests detect a refused or
     * suppressed click.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aNewUserIsRegisteredStoredAndShown() throws Exception {
        openPerson();
        // The id comes from registration, so the test reads it back; the stored name and the ID
        // text are built from it.
        String id = sp.getUserId();
        assertEquals("游客" + id, sp.getUserName());
        assertEquals("ID:" + id, text(R.id.tv_userid));
        assertEquals("LV1", text(R.id.tv_level_no));
        assertEquals("新手", text(R.id.tv_user_level_name));
        assertEquals("img/avatar0.png", sp.getAvatarUrl());
        assertTrue(!shows(R.id.textview_name) && !shows(R.id.iv_vip_logo));
        // not signed in: the login text; pay way 1: only the reading count
        assertTrue(shows(R.id.tv_login));
        assertEquals("一键登录", text(R.id.tv_login));
        assertTrue(shows(R.id.linearlayout_singlelook) && !shows(R.id.linearlayout_look)
                && !shows(R.id.linearlayout_commment) && !shows(R.id.view_divider));
        assertEquals("0", text(R.id.textview_singlelook));
    }

    @Test
    public void payWayTwoShowsCommentAndReadingCountsAndVipShowsItsMark() throws Exception {
        // The assertions below show that user 100001 is served at level 5, as a VIP, with the
        // comment and reading counts.
        sp.setUserId("100001");
        openPerson();
        assertEquals("LV5", text(R.id.tv_level_no));
        assertTrue(shows(R.id.iv_vip_logo));
        assertTrue(shows(R.id.linearlayout_commment) && shows(R.id.view_divider) && shows(R.id.linearlayout_look)
                && !shows(R.id.linearlayout_singlelook));
        assertEquals("12", text(R.id.textview_comment));
        assertEquals("348", text(R.id.textview_look));
    }

    @Test
    public void clicksGoToSignInAndTheWebPagesOncePerSecond() throws Exception {
        sp.setUserId("100001");
        openPerson();
        // Signing in starts no activity and only shows a toast.
        assertNull(click(R.id.tv_login));
        assertEquals("暂不支持登录", ShadowToast.getTextOfLatestToast());
        // Just over one second, so the next click falls outside the one-second window.
        Thread.sleep(1001);
        // Clearing the toast makes the next check see the avatar click's toast and not the login
        // one.
        ShadowToast.reset();
        assertNull(click(R.id.circleview_photo));
        assertEquals("暂不支持登录", ShadowToast.getTextOfLatestToast());
        // Only the report's event prefix is checked, not its parameters.
        assertTrue(TestServer.lastReport().startsWith("report wd tx "));
        Thread.sleep(1001);
        Intent level = click(R.id.tv_level_no);
        assertEquals(CenterDetailActivity.class.getName(), level.getComponent().getClassName());
        assertTrue(level.getStringExtra("url").endsWith("/web/level"));
        assertTrue(TestServer.lastReport().startsWith("report wd dj "));
        // Falls within one second of the level click, so nothing opens; the window spans different
        // views, not one view.
        assertNull(click(R.id.linearlayout_look)); // within 1 s
        Thread.sleep(1001);
        assertTrue(click(R.id.linearlayout_look).getStringExtra("url").endsWith("/web/record"));
        Thread.sleep(1001);
        assertTrue(click(R.id.linearlayout_commment).getStringExtra("url").endsWith("/web/comment"));
        assertTrue(TestServer.lastReport().startsWith("report wd dp "));
    }
}
