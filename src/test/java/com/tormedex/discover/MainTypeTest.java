/*
 * Tests the category activity under Robolectric against the stub server, including what it caches
 * through CacheUtils under key "264", and checks MainTypeBean's parsing rules directly. Expected
 * names and details come from parsing the response the activity cached, so the assertions follow
 * whatever the server served rather than fixed data. waitForContent waits until the content panel
 * is visible and the index list has laid-out rows. setUp starts TestServer, so every load goes to
 * its port.
 */
package com.tormedex.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tormedex.TestServer;
import com.tormedex.activity.MainTypeActivity;
import com.tormedex.bean.MainTypeBean;
import com.tormedex.utils.CacheUtils;
import com.ttmfxs.R;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Issue 5, job 4: the category page against the stub server, its cache, and MainTypeBean's rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MainTypeTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    private static MainTypeActivity open() {
        // Each call builds a fresh activity, taken through create, start and resume.
        return Robolectric.buildActivity(MainTypeActivity.class).setup().get();
    }

    private static void waitForContent(final MainTypeActivity activity) throws Exception {
        TestServer.waitFor(new TestServer.Condition() {
            @Override
            public boolean holds() {
                // Both conditions are needed. The panel can turn visible before any index row is
                // bound, and text() requires bound holders.
                return activity.findViewById(R.id.rl_content).getVisibility() == View.VISIBLE
                        && ((RecyclerView) activity.findViewById(R.id.recyclerViewList)).getChildCount() > 0;
            }
        });
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsCategoriesAndShowsTheChosenOnesDetails() throws Exception {
        MainTypeActivity activity = open();
        waitForContent(activity);
        RecyclerView types = (RecyclerView) activity.findViewById(R.id.recyclerViewList);
        final RecyclerView details = (RecyclerView) activity.findViewById(R.id.recyclerViewDetail);
        // Reads back the response the activity's own load saved, so the comparison uses the data
        // actually served.
        JSONObject served = new JSONObject(CacheUtils.getHttpCacheInfo(app, "264").response);
        MainTypeBean bean = new MainTypeBean().parseJSON(served);
        final ArrayList<MainTypeBean.CategoryIndexBean> names = bean.getCategoryNameList();
        assertEquals(names.size(), types.getAdapter().getItemCount());
        assertEquals(names.get(0).categoryName, text(types, 0, R.id.textview_type));
        // The first category starts selected, and its details already fill the detail list.
        assertTrue(types.findViewHolderForAdapterPosition(0).itemView.isSelected());
        // Detail position 0 is a header holding the category name. Position 1 holds the first
        // detail's title.
        assertEquals(names.get(0).categoryName, text(details, 0, R.id.textview_title));
        assertEquals(bean.getCategoryDetailByCategoryName(names.get(0)).get(0).title,
                text(details, 1, R.id.textview_detail_title));

        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        final ArrayList<MainTypeBean.CategoryDetailBean> second = bean.getCategoryDetailByCategoryName(names.get(1));
        // The detail list changes after the click, so the test waits until its header names the
        // second category. The holder check runs first so text() cannot throw.
        TestServer.waitFor(new TestServer.Condition() {
            @Override
            public boolean holds() {
                return details.findViewHolderForAdapterPosition(0) != null
                        && names.get(1).categoryName.equals(text(details, 0, R.id.textview_title));
            }
        });
        // One header plus one child per detail, all laid out on the tall screen.
        assertEquals(second.size() + 1, details.getChildCount());
        assertEquals(second.get(0).title, text(details, 1, R.id.textview_detail_title));
        assertTrue(types.findViewHolderForAdapterPosition(1).itemView.isSelected());
    }

    @Test
    public void offlineShowsNoNetThenTheCacheOnceLoaded() throws Exception {
        TestServer.setOnline(false);
        // No cache exists yet, so the first offline open has nothing to show but no-net.
        assertNull(CacheUtils.getHttpCacheInfo(app, "264"));
        MainTypeActivity first = open();
        View noNet = first.findViewById(R.id.defaultview_nonet);
        assertEquals(View.VISIBLE, noNet.getVisibility());

        TestServer.setOnline(true);
        noNet.findViewById(R.id.button_default_oper).performClick();
        waitForContent(first);
        assertEquals(View.GONE, noNet.getVisibility());

        // Offline again, so the second activity can only fill from the cache that the first load
        // saved. Equal index counts show that it did.
        TestServer.setOnline(false);
        MainTypeActivity second = open();
        waitForContent(second);
        assertEquals(((RecyclerView) first.findViewById(R.id.recyclerViewList)).getAdapter().getItemCount(),
                ((RecyclerView) second.findViewById(R.id.recyclerViewList)).getAdapter().getItemCount());
    }

    @Test
    public void noCategoriesShowsTheEmptyView() throws Exception {
        // A cached response with an empty category_list, read while offline, must show the empty
        // view instead of content.
        CacheUtils.saveHttpCacheInfo(app, "264", "{pub: {status: 0}, pri: {category_list: []}}");
        TestServer.setOnline(false);
        MainTypeActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.defaultview_recharge_empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_content).getVisibility());
    }

    @Test
    public void mainTypeBeanKeepsNamedCategoriesWithDetails() throws Exception {
        MainTypeBean bean = new MainTypeBean().parseJSON(new JSONObject("{pri: {category_list: ["
                + "{category_name: '玄幻', category_id: 1, category_detail: [{title: a}]},"
                + "{category_name: '都市', category_id: 2, category_detail: [{title: b}]},"
                + "{category_name: '历史', category_id: 3, category_detail: []},"
                + "{category_name: '', category_id: 4, category_detail: [{title: c}]},"
                + "{category_name: '玄幻', category_id: 5, category_detail: [{title: d}]}]}}"));
        ArrayList<MainTypeBean.CategoryIndexBean> names = bean.getCategoryNameList();
        // Of five entries only two names survive. 历史 has no details, the unnamed entry is dropped,
        // and the second 玄幻 adds no new name.
        assertEquals(2, names.size());
        assertEquals("玄幻", names.get(0).categoryName);
        // The kept entry is the first 玄幻, and its numeric id is read as the string "1".
        assertEquals("1", names.get(0).categoryId);
        assertEquals("都市", names.get(1).categoryName);

        // CategoryIndexBean is an inner class, so it is created through a bean instance.
        MainTypeBean.CategoryIndexBean byName = bean.new CategoryIndexBean();
        byName.categoryName = "玄幻";
        // The lookup by name returns the later 玄幻 entry's details, d, not the first entry's a.
        assertEquals("d", bean.getCategoryDetailByCategoryName(byName).get(0).title);
        byName.categoryName = "历史";
        // A name whose category has no details gives null, not an empty list.
        assertNull(bean.getCategoryDetailByCategoryName(byName));
    }
}
