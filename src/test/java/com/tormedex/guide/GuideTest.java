/*
 * Tests the first-run guide under Robolectric: the pager's image pages and their bitmaps, and the
 * read-label grid loaded from the stub server. It also covers the saved label preference, the
 * isAppInitialized flag, and the hand-off into the main activity and its store tab. Preferences go
 * through the shared PreferenceUtil, which TestServer also uses to point the app at its port.
 * bitmapOf reads a page's first child image, and findText searches the view tree depth-first for
 * exact text. ReadLabeBeanInfo's parsing is checked on its own.
 */
package com.tormedex.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.tormedex.TestServer;
import com.tormedex.activity.MainActivity;
import com.tormedex.activity.guide.DianzhongDefaultLastTipView;
import com.tormedex.activity.guide.DianzhongDefaultOpenTipsView;
import com.tormedex.activity.guide.GuideActivity;
import com.tormedex.bean.ReadLabeBeanInfo;
import com.tormedex.utils.PreferenceUtil;
import com.ttmfxs.R;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    private PreferenceUtil preferences;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        preferences = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    private static ViewPager pagerOf(GuideActivity activity) {
        return (ViewPager) activity.findViewById(R.id.viewpager_guide);
    }

    private static Bitmap bitmapOf(View page) {
        // Assumes a page is a ViewGroup whose first child is an ImageView holding a
        // BitmapDrawable. Any other layout throws ClassCastException.
        ImageView image = (ImageView) ((ViewGroup) page).getChildAt(0);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static TextView findText(View view, String text) {
        // Returns the first match in child order, or null. Callers treat null as "labels not
        // loaded yet".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Issue 2's start and issue 7's first job: guide images, labels, enter, the main activity's tabs. */
    @Test
    public void firstStartPassesGuideIntoMainWithChosenLabels() throws Exception {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = pagerOf(activity);
        // On first start there are three pages: two image pages, then the label page.
        assertEquals(3, pager.getAdapter().getCount());
        // the default screen (320x470) takes the 1280x720 set, 72 px wide
        assertEquals(72, bitmapOf(pager.getChildAt(0)).getWidth());
        assertEquals(72, bitmapOf(pager.getChildAt(1)).getWidth());

        // Jumps to the last page without animation. Its grid fills from the server, so the test
        // waits for a label it knows.
        pager.setCurrentItem(2, false);
        final View lastPage = activity.findViewById(R.id.gridview_read_labe);
        TestServer.waitFor(new TestServer.Condition() {
            @Override
            public boolean holds() {
                return findText(lastPage, "悬疑") != null;
            }
        });
        // 19 labels are served, one grid cell each.
        assertEquals(19, ((GridView) lastPage).getAdapter().getCount());
        findText(lastPage, "历史").performClick();
        findText(lastPage, "都市").performClick();
        findText(lastPage, "悬疑").performClick();
        findText(lastPage, "都市").performClick(); // a second tap drops it
        // After the four taps, 历史 and 悬疑 stay chosen, while 都市 was tapped twice and dropped.
        assertTrue(findText(lastPage, "历史").isActivated());
        assertFalse(findText(lastPage, "都市").isActivated());

        activity.findViewById(R.id.button_enter).performClick();
        // The preference is a JSON array in tap order once drops are removed. Tapping 历史, 都市, 悬疑,
        // 都市 gives ["历史","悬疑"].
        assertEquals("[\"历史\",\"悬疑\"]", preferences.getUserPreference());
        assertTrue(preferences.getBoolean("isAppInitialized", false));
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // MainActivity starts from the exact Intent the guide sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        for (int id : new int[]{R.id.tab_shelf, R.id.tab_store, R.id.tab_discover, R.id.tab_free, R.id.tab_person}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }

        // the store's template requests carry the preference: its six-book row starts with a chosen label's book
        final ViewPager store = (ViewPager) main.findViewById(R.id.viewpager);
        // The store pager's adapter is null until it is set, so the test waits before taking page
        // 0's fragment view.
        TestServer.waitFor(new TestServer.Condition() {
            @Override
            public boolean holds() {
                return store.getAdapter() != null;
            }
        });
        RecyclerView list = (RecyclerView) ((FragmentPagerItemAdapter) store.getAdapter()).getPage(0).getView()
                .findViewById(R.id.recyclerview);
        // Scrolling brings position 3, the six-book row, into layout so it has a holder.
        list.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        View sixBooks = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("雾港谜案", ((TextView) sixBooks.findViewById(R.id.siglebook1).findViewById(R.id.textview)).getText().toString());
    }

    @Test
    public void laterStartShowsOnlyTheLastPage() {
        // With the flag already set, the guide shows only its last page.
        preferences.setBoolean("isAppInitialized", true);
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = pagerOf(activity);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(pager.getChildAt(0) instanceof DianzhongDefaultLastTipView);
    }

    @Test
    public void imagePageLeavingPagerGivesBitmapBack() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = pagerOf(activity);
        DianzhongDefaultOpenTipsView first = (DianzhongDefaultOpenTipsView) pager.getChildAt(0);
        Bitmap bitmap = bitmapOf(first);
        assertFalse(bitmap.isRecycled());

        pager.setCurrentItem(2, false); // page 0 falls out of the pager's offscreen range
        // Leaving the pager recycles the page's bitmap, removes the page's children and detaches
        // the page.
        assertTrue(bitmap.isRecycled());
        assertEquals(0, first.getChildCount());
        assertNull(first.getParent());
    }

    @Test
    @Config(qualifiers = "h320dp")
    public void labelScrolledAwayAndBackShowsItsChoiceAndATapDropsIt() throws Exception {
        preferences.setBoolean("isAppInitialized", true);
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.gridview_read_labe);
        // Lambda form of Condition, which has a single method.
        TestServer.waitFor(() -> grid.getChildCount() > 0);
        TextView first = (TextView) grid.getChildAt(0);
        String chosen = first.getText().toString();
        first.performClick();
        grid.scrollListBy(grid.getHeight()); // the grid gives the label views out again
        grid.scrollListBy(-grid.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        // Found again by text, because after reuse a different view may hold that label.
        TextView back = findText(grid, chosen);
        assertTrue(back.isActivated());
        back.performClick();
        assertFalse(back.isActivated());
        activity.findViewById(R.id.button_enter).performClick();
        // Choosing and then dropping the only label saves an empty string, not an empty JSON
        // array.
        assertEquals("", preferences.getUserPreference());
    }

    @Test
    public void readLabeBeanKeepsJsonAndReadsLabels() throws Exception {
        // A number in labe_list is read as a string, so 7 becomes "7". readLabeJson keeps the
        // whole object's text, including the extra key.
        JSONObject json = new JSONObject("{\"labe_list\":[\"都市\",7],\"extra\":1}");
        ReadLabeBeanInfo info = new ReadLabeBeanInfo().parseJSON(json);
        assertEquals(json.toString(), info.readLabeJson);
        assertEquals(Arrays.asList("都市", "7"), info.readLabes);

        // An object without labe_list gives an empty list. A null object gives a null result
        // instead of throwing.
        assertEquals(Collections.emptyList(), new ReadLabeBeanInfo().parseJSON(new JSONObject()).readLabes);
        assertNull(new ReadLabeBeanInfo().parseJSON(null));
    }
}
