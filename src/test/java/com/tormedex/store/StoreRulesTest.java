/*
 * Checks how the store's templet beans parse JSON and survive a Parcel round trip. The JSON is
 * parsed into TempletsInfo, written to a Parcel and read back through CREATOR, and every assertion
 * runs on the copy, so it covers both parsing and parcel code. The second test checks that module
 * items with some action types are dropped while order is kept.
 */
package com.tormedex.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletInfo;
import com.tormedex.bean.Store.TempletsInfo;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 4: the templet beans' rules the store rests on. */
@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {

    @Test
    public void templetsParseAndSurviveAParcelRoundTrip() throws Exception {
        TempletsInfo parsed = new TempletsInfo();
        // org.json accepts single-quoted strings, so the JSON literal needs no escaped double
        // quotes.
        parsed.parseJSON(new JSONObject("{'channel_id': '11', 'section': ["
                + "{'id': 'pd0', 'template': 'pd0', 'type': 'pd0', 'items': [{'id': '11', 'title': '精选'},"
                + " {'id': '14', 'title': '免费', 'action_url': 'web/channel'}]},"
                + "{'id': '11-5', 'title': '限量抢读', 'template': 'sj1', 'type': 'sj1',"
                + " 'action': {'type': '4', 'data_id': '31', 'title': '男频'}, 'items': [{'id': '1001',"
                + " 'title': '都市之巅', 'img_url': ['img/book1001.png'], 'book_marks': ['都市', '逆袭'],"
                + " 'has_got': 37, 'action': {'type': '1', 'data_id': '1001'}, 'items': [{'id': 'n1', 'title': '内页'}]}]},"
                + "{'template': 'more', 'type': 'more', 'action': {'type': '0', 'url': 'store/channel?page=2'}}]}"));

        Parcel parcel = Parcel.obtain();
        parsed.writeToParcel(parcel, 0);
        // Rewinding to 0 is needed; otherwise createFromParcel would start reading at the end of
        // the written data.
        parcel.setDataPosition(0);
        TempletsInfo info = TempletsInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("11", info.channel_id);
        // The pd0 tabs are read into channels, so of the three sections only sj1 and more stay in
        // getSection().
        assertEquals(7, info.channels.viewType);
        assertEquals("web/channel", info.channels.items.get(1).action_url);
        assertEquals(2, info.getSection().size()); // the channel tabs are no section
        TempletInfo templet = info.getSection().get(0);
        // 4 is the view type this parsing gives template sj1.
        assertEquals(4, templet.viewType);
        assertEquals("31", templet.action.data_id);
        SubTempletInfo book = templet.items.get(0);
        assertEquals("都市之巅", book.title);
        assertEquals(Arrays.asList("img/book1001.png"), book.img_url);
        assertEquals(Arrays.asList("都市", "逆袭"), book.book_marks);
        assertEquals(37, book.has_got);
        assertEquals("1001", book.action.data_id);
        assertEquals("内页", book.items.get(0).title);
        // A nested item without an action reads back with a null action.
        assertNull(book.items.get(0).action);
        assertEquals("store/channel?page=2", info.getSection().get(1).action.url);
    }

    @Test
    public void modulesDropUnsupportedActionTypes() throws Exception {
        TempletInfo modules = new TempletInfo();
        modules.parseJSON(new JSONObject("{'template': 'fl0', 'type': 'fl0', 'items': [{'id': 'm1', 'action': {'type': '1'}},"
                + " {'id': 'm9', 'action': {'type': '99'}}, {'id': 'm10', 'action': {'type': '9'}},"
                + " {'id': 'm8', 'action': {'type': '8'}}, {'id': 'm0'}]}"));

        assertTrue(modules.isContainItems());
        // Of five items, types 99 and 9 are dropped. Type 1, type 8 and the item with no action
        // stay, in their original order.
        assertEquals(3, modules.items.size());
        assertEquals("m1", modules.items.get(0).id);
        assertEquals("m8", modules.items.get(1).id);
        assertEquals("m0", modules.items.get(2).id); // no action: kept
    }
}
