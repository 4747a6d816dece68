/*
 * Tests, without any activity, how ReaderVoiceHelper cuts characters into spoken lines keyed by
 * start position, and that PluginTtsInfo survives a JSON round trip. chars builds the input, and
 * setUp stops TTS so lines left by another test are cleared first.
 */
package com.tormedex.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tormedex.bean.PluginTtsInfo;
import com.tormedex.r.model.DzChar;
import com.tormedex.r.voice.ReaderVoiceHelper;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReaderVoiceRulesTest {
    private final ReaderVoiceHelper helper = ReaderVoiceHelper.getInstance();

    @Before
    public void setUp() {
        helper.stopTts();
    }

    /** 标题的字标记为标题；endPosition 从 1 起 */
    private static ArrayList<DzChar> chars(String title, String text) {
        ArrayList<DzChar> list = new ArrayList<>();
        String all = title + text;
        for (int i = 0; i < all.length(); i++) {
            // i + 1 makes positions 1-based to match the helper's keys, and only the first
            // title.length() characters are flagged as title.
            list.add(new DzChar(all.charAt(i), i + 1, i < title.length()));
        }
        return list;
    }

    private String line(int starPos) {
        // Throws NullPointerException when no line starts there; checks for a missing line call
        // getByKey directly.
        return helper.getByKey(starPos + "").getText();
    }

    @Test
    public void linesBreakAfterTitleAndSentenceEnds() {
        // The title takes positions 1–3, so the next line starts at 4. "真的吗？！" spans 4–8 because
        // two end marks in a row stay in one line, so the last line starts at 9.
        helper.addChar(chars("第一章", "真的吗？！是的。"));
        assertEquals("第一章", line(1));
        assertEquals("真的吗？！", line(4));
        assertEquals("是的。", line(9));
        assertEquals("是的。", helper.getLastLine().getText());
    }

    @Test
    public void longLineBreaksAtHundredCharacters() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 150; i++) {
            text.append('字');
        }
        helper.addChar(chars("", text + "。"));
        // 150 characters plus the full stop make 151. The first line takes positions 1–100 and the
        // rest, 51 characters with the stop, starts at 101.
        assertEquals(100, line(1).length());
        assertEquals(51, line(101).length());
    }

    @Test
    public void unfinishedLastLineIsHeldBack() {
        helper.addChar(chars("", "一句。半句"));
        assertEquals("一句。", line(1));
        // The unfinished part would start at position 4, but it has no sentence end, so no line is
        // made for it.
        assertNull(helper.getByKey("4"));
        assertEquals("一句。", helper.getLastLine().getText());
    }

    @Test
    public void pluginTtsInfoSurvivesJson() {
        PluginTtsInfo info = new PluginTtsInfo();
        info.version = 3;
        info.zipUrl = "tts/plugin.zip";
        info.baseFileName = "base.dat";
        info.maleFileName = "male.dat";
        info.femaleFileName = "female.dat";
        info.appId = "1";
        info.appKey = "key";
        info.secretKey = "secret";
        info.updateTime = 1234L;
        info.cachePath = "/files/tts";
        PluginTtsInfo copy = new PluginTtsInfo().parseJSON(info.toJSON());
        assertEquals(info.toJSON().toString(), copy.toJSON().toString());
        // 空字段不写入 JSON，读回为 ""
        info.cachePath = null;
        assertEquals("", new PluginTtsInfo().parseJSON(info.toJSON()).cachePath);
    }
}
