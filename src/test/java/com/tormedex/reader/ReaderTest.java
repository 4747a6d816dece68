/*
 * Robolectric tests of the book detail page, the reader page and voice reading through the
 * ReaderVoiceHelper singleton. openReader opens ReaderActivity for book 1001 and waits until
 * chapter text shows. startVoice clicks the voice button and waits for STATE_READY. The activity
 * and these tests share the same singleton, so tearDown stops TTS after each test to keep its line
 * map and state from leaking into the next test. Voice timing is advanced on the main looper with
 * idleFor instead of real sleeps.
 */
package com.tormedex.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormedex.TestServer;
import com.tormedex.activity.BookDetailActivity;
import com.tormedex.activity.reader.ReaderActivity;
import com.tormedex.bean.PluginTtsInfo;
import com.tormedex.r.voice.ReaderVoiceHelper;
import com.tormedex.utils.PreferenceUtil;
import com.tormedex.view.ChaseRecommendBookItemView;
import com.ttmfxs.R;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    /**
     * The same instance the activity drives, so the test can inspect its line map and state.
     */
    private final ReaderVoiceHelper helper = ReaderVoiceHelper.getInstance();

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() {
        // After stopTts the helper's map is empty and its state is STATE_TO_INIT, as
        // voiceErrorsAreToldAndNothingIsSpoken asserts, so the next test starts from there.
        helper.stopTts();
    }

    private static Intent bookIntent(Class<?> cls) {
        // Both pages read the book from the "bookId" extra.
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("bookId", "1001");
    }

    private ReaderActivity openReader() throws Exception {
        final ReaderActivity activity = Robolectric.buildActivity(ReaderActivity.class, bookIntent(ReaderActivity.class)).setup().get();
        TestServer.waitFor(new TestServer.Condition() {
            @Override
            public boolean holds() {
                // Non-empty content text is the sign that the chapter has loaded.
                return text(activity, R.id.textview_content).length() > 0;
            }
        });
        return activity;
    }

    private void startVoice(ReaderActivity activity) throws Exception {
        activity.findViewById(R.id.button_voice).performClick();
        TestServer.waitFor(new TestServer.Condition() {
            @Override
            public boolean holds() {
                // The ready state comes some time after the click, not at once, so the test waits
                // for it.
                return helper.getSdkState() == ReaderVoiceHelper.STATE_READY;
            }
        });
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idleFor(long millis) {
        // Runs main-looper tasks due within the given span and moves the looper clock forward, so
        // the voice's timed steps fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void bookDetailShowsBookAndOpensReader() throws Exception {
        final BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class, bookIntent(BookDetailActivity.class)).setup().get();
        TestServer.waitFor(new TestServer.Condition() {
            @Override
            public boolean holds() {
                return text(activity, R.id.textview_bookName).length() > 0;
            }
        });
        assertEquals("都市之巅", text(activity, R.id.textview_bookName));
        activity.findViewById(R.id.button_read).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("bookId"));
    }

    @Test
    public void readerShowsChapterAndChaseBooks() throws Exception {
        final ReaderActivity activity = openReader();
        assertEquals("第一章 都市之巅", text(activity, R.id.textview_chapterName));
        assertTrue(text(activity, R.id.textview_content).startsWith("都市之巅的故事"));
        final LinearLayout chase = (LinearLayout) activity.findViewById(R.id.layout_chase);
        TestServer.waitFor(new TestServer.Condition() {
            @Override
            public boolean holds() {
                // Child 0 is the header text and books follow, so more than one child means at
                // least one book item was added.
                return chase.getChildCount() > 1;
            }
        });
        assertEquals("都市 追更推荐", ((TextView) chase.getChildAt(0)).getText().toString());
        ChaseRecommendBookItemView item = (ChaseRecommendBookItemView) chase.getChildAt(1);
        assertEquals("霓虹街的少年", ((TextView) item.findViewById(R.id.textview_chase)).getText().toString());

        item.findViewById(R.id.imageview).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", next.getStringExtra("bookId"));
        assertTrue(TestServer.reported("ydq zgtj click", "bid=1002"));
    }

    @Test
    public void voiceReadsChapterInOrderUntilLastLine() throws Exception {
        ReaderActivity activity = openReader();
        startVoice(activity);
        PluginTtsInfo kept = new PluginTtsInfo().parseJSON(new JSONObject(
                PreferenceUtil.getInstance(activity).getString("dz.sp.plugin.tts")));
        assertTrue(new File(kept.cachePath, kept.baseFileName).exists());
        assertTrue(new File(kept.cachePath, kept.femaleFileName).exists());
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Starting the voice requests audio focus.
        assertNotNull(shadowOf(audioManager).getLastAudioFocusRequest());

        // 标题 "第一章都市之巅"（7 字，语速 5 每字 200ms）是第一行，读完先移除
        String lastKey = helper.getLastLine().starPos + "";
        assertNotNull(helper.getByKey("1"));
        idleFor(1500);
        assertNull(helper.getByKey("1"));
        assertNotNull(helper.getByKey(lastKey));

        // Five minutes of looper time lets the whole chapter be read. After the last line the map
        // empties and the helper returns to STATE_TO_INIT on its own.
        idleFor(5 * 60 * 1000);
        assertTrue(helper.isMapEmpty());
        assertEquals(ReaderVoiceHelper.STATE_TO_INIT, helper.getSdkState());
    }

    @Test
    public void voiceErrorsAreToldAndNothingIsSpoken() throws Exception {
        ReaderActivity activity = openReader();
        // The directory holds no files yet, so the first click must fail with the file-not-found
        // toast.
        File dir = new File(activity.getFilesDir(), "tts_test");
        dir.mkdirs();
        PluginTtsInfo info = new PluginTtsInfo();
        info.version = 99;
        info.baseFileName = "base.dat";
        info.femaleFileName = "female.dat";
        info.cachePath = dir.getAbsolutePath();
        info.appId = "1";
        info.appKey = "k";
        info.secretKey = "s";
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(activity);
        // Overwrites the key the helper reads, so the next click uses these settings.
        preferenceUtil.setString("dz.sp.plugin.tts", info.toJSON().toString());
        clickVoiceAndWaitForToast(activity, R.string.reader_voice_file_not_exists);

        // createNewFile returns true only when the file did not exist, so these checks also prove
        // the files are new.
        assertTrue(new File(dir, "base.dat").createNewFile());
        assertTrue(new File(dir, "female.dat").createNewFile());
        // With both files present, the file check passes; an empty appId then leads to the
        // auth-failed toast.
        info.appId = "";
        preferenceUtil.setString("dz.sp.plugin.tts", info.toJSON().toString());
        clickVoiceAndWaitForToast(activity, R.string.reader_voice_auth_failed);
        assertTrue(helper.isMapEmpty());
        assertEquals(ReaderVoiceHelper.STATE_TO_INIT, helper.getSdkState());
    }

    private void clickVoiceAndWaitForToast(ReaderActivity activity, int resId) throws Exception {
        // Resolving the text from the resource keeps the check tied to the app's string.
        final String expected = activity.getString(resId);
        activity.findViewById(R.id.button_voice).performClick();
        TestServer.waitFor(new TestServer.Condition() {
            @Override
            public boolean holds() {
                // Calling equals on expected gives false instead of throwing while no toast exists
                // yet.
                return expected.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void voicePanelPausesSetsAndEnds() throws Exception {
        ReaderActivity activity = openReader();
        startVoice(activity);
        View panel = activity.findViewById(R.id.voicePanel);
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(activity);

        // While the voice is active, a tap on the content opens the voice panel.
        activity.findViewById(R.id.textview_content).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Ten seconds is far past the 1.4 s the title takes, so the title line still being there
        // shows reading is paused while the panel is open.
        idleFor(10000);
        assertNotNull(helper.getByKey("1"));
        // a tap where the 听书 button is lands on the panel's dim layer, which hides it
        View button = activity.findViewById(R.id.button_voice);
        // Dispatching to the decor view at the button's centre goes through normal hit-testing, so
        // the touch lands on whatever view is on top there. performClick would reach the button
        // directly.
        int[] at = new int[2];
        button.getLocationInWindow(at);
        float x = at[0] + button.getWidth() / 2f;
        float y = at[1] + button.getHeight() / 2f;
        View root = activity.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the work the touch posted before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        // Once the panel is hidden, reading resumes and the title line is removed within 1.5 s.
        idleFor(1500);
        assertNull(helper.getByKey("1"));

        activity.findViewById(R.id.textview_content).performClick();
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar_voiceSpeed);
        seekBar.setProgress(70);
        // Setting the progress from code does not call onStopTrackingTouch, so the test calls the
        // listener itself; the speed is saved at that point.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(70, preferenceUtil.getInt("dz.reader.voice.speed", 0));
        activity.findViewById(R.id.radioButton_voiceMale).performClick();
        assertEquals("1", preferenceUtil.getString("dz.reader.voice.type"));

        activity.findViewById(R.id.radioButton_time15).performClick();
        // Choosing close after the 15-minute timer cancels it, so 16 minutes later the voice is
        // still ready.
        activity.findViewById(R.id.radioButton_timeClose).performClick();
        idleFor(16 * 60 * 1000);
        assertEquals(ReaderVoiceHelper.STATE_READY, helper.getSdkState());
        activity.findViewById(R.id.radioButton_time15).performClick();
        // With the 15-minute timer chosen, the voice stops after 15 minutes and the panel hides.
        idleFor(15 * 60 * 1000);
        assertEquals(ReaderVoiceHelper.STATE_TO_INIT, helper.getSdkState());
        assertEquals(View.INVISIBLE, panel.getVisibility());

        startVoice(activity);
        activity.findViewById(R.id.textview_content).performClick();
        activity.findViewById(R.id.layout_finishVoice).performClick();
        assertEquals(ReaderVoiceHelper.STATE_TO_INIT, helper.getSdkState());
        assertEquals(View.INVISIBLE, panel.getVisibility());

        // A fresh activity shows the saved speed, voice type and timer choice.
        ReaderActivity reopened = Robolectric.buildActivity(ReaderActivity.class, bookIntent(ReaderActivity.class)).setup().get();
        assertEquals(70, ((SeekBar) reopened.findViewById(R.id.seekBar_voiceSpeed)).getProgress());
        assertTrue(((RadioButton) reopened.findViewById(R.id.radioButton_voiceMale)).isChecked());
        assertTrue(((RadioButton) reopened.findViewById(R.id.radioButton_time15)).isChecked());
    }
}
