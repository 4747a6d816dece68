/*
 * Runs read-aloud for the reader. It asks the server which speech plugin is current and reuses the
 * locally stored plugin when that is not older. Otherwise it downloads and unpacks a new one. It
 * then sets up the speech engine from the plugin and the saved settings and reads the current page
 * aloud. Calls chain as startVoice, then downloadPlugin when needed, then initVoice; the starting
 * flag spans that chain and is cleared by initVoice or fail. A main-thread timer can later end
 * reading through exitVoice.
 */
package presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iss.view.common.ToastHelper;
import com.tormedex.activity.reader.ReaderActivity;
import com.tormedex.bean.PluginTtsInfo;
import com.tormedex.net.HttpUtils;
import com.tormedex.r.model.DzChar;
import com.tormedex.r.model.VoiceInfo;
import com.tormedex.r.voice.ReaderVoiceHelper;
import com.tormedex.r.voice.ReaderVoiceListener;
import com.tormedex.utils.PreferenceUtil;
import com.ttmfxs.R;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 听书：语音插件的获取、引擎初始化、朗读、语速/发音人/定时设置
 */
public class ReaderVoicePresenter {
    /**
     * Preference key holding the JSON of the last installed plugin. It is written after a
     * successful unzip and read by getKeptInfo.
     */
    private static final String SP_PLUGIN_TTS = "dz.sp.plugin.tts";
    /**
     * 定时类型 0..3 对应的分钟数，0 为关闭
     */
    private static final int[] TIMER_MINUTES = {0, 15, 30, 60};

    private ReaderActivity activity;
    /**
     * Bound to the main looper, so the timer runnable, and with it exitVoice, runs on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True from the start of startVoice until initVoice or fail runs. A second startVoice in
     * between returns at once.
     */
    private boolean starting;

    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            exitVoice();
        }
    };

    public ReaderVoicePresenter(ReaderActivity activity) {
        this.activity = activity;
    }

    /**
     * 开始朗读本页：取语音插件信息，首次使用时下载并解压插件，再初始化引擎朗读
     *
     * @param title   章节标题
     * @param content 章节内容
     */
    public void startVoice(final String title, final String content) {
        if (starting) {
            return;
        }
        starting = true;
        HttpUtils.get("tts/plugin", null, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                PluginTtsInfo info = new PluginTtsInfo().parseJSON(json.optJSONObject("pri"));
                if (info == null) {
                    fail(R.string.reader_voice_plugin_fail);
                    return;
                }
                PluginTtsInfo kept = getKeptInfo();
                // A stored plugin at the same or a newer version than the server's is reused
                // without downloading. For example, stored 3 with server 3 is reused, while stored
                // 2 with server 3 triggers a download.
                if (kept != null && kept.version >= info.version) {
                    initVoice(kept, title, content);
                } else {
                    downloadPlugin(info, title, content);
                }
            }

            @Override
            public void onFail(String message) {
                fail(R.string.reader_voice_plugin_fail);
            }
        });
    }

    private PluginTtsInfo getKeptInfo() {
        String json = PreferenceUtil.getInstance(activity).getString(SP_PLUGIN_TTS);
        // Null here, whether the entry is empty or unparsable, makes startVoice download the
        // plugin.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new PluginTtsInfo().parseJSON(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 下载插件压缩包，解压到 files 目录下，并保存插件信息
     */
    private void downloadPlugin(final PluginTtsInfo info, final String title, final String content) {
        // The archive goes to the cache directory and is deleted after unpacking, whether or not
        // unpacking worked. The unpacked files stay under the app's files directory.
        final File zipFile = new File(activity.getCacheDir(), "tts_plugin.zip");
        final File cacheDir = new File(activity.getFilesDir(), "tts_plugin");
        HttpUtils.download(info.zipUrl, zipFile, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                boolean unzipped = unzip(zipFile, cacheDir);
                zipFile.delete();
                if (!unzipped) {
                    fail(R.string.reader_voice_plugin_fail);
                    return;
                }
                // Path and time are set before saving, so the stored JSON lets getKeptInfo find
                // the files next time.
                info.cachePath = cacheDir.getAbsolutePath();
                info.updateTime = System.currentTimeMillis();
                PreferenceUtil.getInstance(activity).setString(SP_PLUGIN_TTS, info.toJSON().toString());
                initVoice(info, title, content);
            }

            @Override
            public void onFail(String message) {
                fail(R.string.reader_voice_plugin_fail);
            }
        });
    }

    private boolean unzip(File zipFile, File dir) {
        try {
            // Each non-directory entry is copied in 8 KB chunks. Any exception here makes the
            // method return false, and downloadPlugin then reports failure.
            dir.mkdirs();
            ZipFile zip = new ZipFile(zipFile);
            try {
                for (ZipEntry entry : Collections.list(zip.entries())) {
                    if (entry.isDirectory()) {
                        continue;
                    }
                    // 只取文件名，不随压缩包里的路径写到目录之外
                    InputStream in = zip.getInputStream(entry);
                    OutputStream out = new FileOutputStream(new File(dir, new File(entry.getName()).getName()));
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.close();
                    in.close();
                }
            } finally {
                zip.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 由插件信息和听书设置初始化引擎，申请音频焦点，朗读本页
     */
    private void initVoice(PluginTtsInfo info, String title, String content) {
        // Cleared first, so startVoice can be tried again whatever the init result.
        starting = false;
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(activity);
        // Voice type "1" picks the male model file and any other value the female one; the default
        // is "3".
        String voiceType = preferenceUtil.getString("dz.reader.voice.type", "3");
        VoiceInfo voiceInfo = new VoiceInfo();
        voiceInfo.appId = info.appId;
        voiceInfo.appKey = info.appKey;
        voiceInfo.secretKey = info.secretKey;
        voiceInfo.baseFilePath = new File(info.cachePath, info.baseFileName).getAbsolutePath();
        voiceInfo.modelFilePath = new File(info.cachePath,
                "1".equals(voiceType) ? info.maleFileName : info.femaleFileName).getAbsolutePath();
        // The stored speed is divided by 10 with integer division, so the default 50 becomes "5"
        // and 57 also becomes "5".
        voiceInfo.voiceSpeed = preferenceUtil.getInt("dz.reader.voice.speed", 50) / 10 + "";
        voiceInfo.voiceType = voiceType;

        ReaderVoiceHelper helper = ReaderVoiceHelper.getInstance();
        int result = helper.initTts(activity, voiceInfo, new ReaderVoiceListener(this));
        // On any nonzero result a toast names the cause and nothing else happens: nothing is read,
        // no focus is taken and no timer is set.
        if (result == ReaderVoiceHelper.ERROR_FILE_NOT_EXISTS) {
            ToastHelper.showToast(R.string.reader_voice_file_not_exists);
            return;
        } else if (result == ReaderVoiceHelper.ERROR_AUTH_FAILED) {
            ToastHelper.showToast(R.string.reader_voice_auth_failed);
            return;
        } else if (result != 0) {
            ToastHelper.showToast(R.string.reader_voice_init_failed);
            return;
        }
        // 与 abandomAudioFocus(null) 对应
        helper.requestAudioFocus(activity, null);
        helper.addChar(getPageChars(title, content));
        // The timer type saved in preferences is applied on each start, so reading stops on its
        // own if a time was chosen.
        setTimer(preferenceUtil.getInt("dz.reader.voice.time", 0));
    }

    private void fail(int resId) {
        starting = false;
        ToastHelper.showToast(resId);
    }

    /**
     * 本页的字：标题的字标记为标题，空白不读
     */
    private ArrayList<DzChar> getPageChars(String title, String content) {
        ArrayList<DzChar> chars = new ArrayList<>();
        // Positions are 1-based and count whitespace too, running on from the title into the
        // content. For example, title "A B" with content "C" gives A at 1, B at 3 and C at 4.
        long position = 0;
        for (char ch : title.toCharArray()) {
            position++;
            if (!Character.isWhitespace(ch)) {
                chars.add(new DzChar(ch, position, true));
            }
        }
        for (char ch : content.toCharArray()) {
            position++;
            if (!Character.isWhitespace(ch)) {
                chars.add(new DzChar(ch, position, false));
            }
        }
        return chars;
    }

    /**
     * Speed and voice type go straight to the running engine. Neither method writes the
     * preferences that initVoice reads.
     */
    public void setSpeed(String speed) {
        ReaderVoiceHelper.getInstance().setVoiceSpeed(speed);
    }

    public void setVoiceType(String voiceType) {
        ReaderVoiceHelper.getInstance().setVoiceType(voiceType);
    }

    /**
     * 定时结束朗读
     *
     * @param timeType 0 关闭，1 15分钟，2 30分钟，3 60分钟
     */
    public void setTimer(int timeType) {
        // Any earlier timer is removed first, so at most one is pending. Type 0, or a value
        // outside 1 to 3, only cancels. Type 2 posts exitVoice after 30 × 60 × 1000 = 1,800,000
        // ms.
        handler.removeCallbacks(timerRunnable);
        if (timeType > 0 && timeType < TIMER_MINUTES.length) {
            handler.postDelayed(timerRunnable, TIMER_MINUTES[timeType] * 60 * 1000L);
        }
    }

    /**
     * 结束朗读并隐藏面板
     */
    public void exitVoice() {
        // The timer is removed so that an exit by the user is not followed by a second exit later.
        handler.removeCallbacks(timerRunnable);
        ReaderVoiceHelper helper = ReaderVoiceHelper.getInstance();
        helper.stopTts();
        helper.abandomAudioFocus(activity);
        activity.hideMenuPanel();
    }
}
