package com.tormedex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.tormedex.utils.PreferenceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Starts the stub store server (stubs/server/server.py) once and points the app under test at it;
 * also takes the app off the network and reads what it reported.
 */
public class TestServer {
    private static Process process;
    private static int port;

    public interface Condition {
        boolean holds();
    }

    public static synchronized void start() throws Exception {
        if (process == null) {
            process = new ProcessBuilder("python3", "stubs/server/server.py", "0")
                    .redirectError(new File("target/stub-server.log")).start();
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            port = Integer.parseInt(line.replaceAll("\\D", ""));
            final Process started = process;
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    started.destroy();
                }
            });
        }
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication())
                .setString("dz.sp.base.url", "http://127.0.0.1:" + port + "/");
    }

    /** Runs the main looper until the condition holds (what the app's background requests post back). */
    public static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Takes the app off the network, or back on (what NetworkUtil reads). */
    public static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Whether the app reported (ReportManager, through alog) "report START ..." holding every part. */
    public static boolean reported(String start, String... parts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("alog")) {
            boolean all = item.msg.startsWith("report " + start);
            for (String part : parts) {
                all &= item.msg.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** The app's last report, or null. */
    public static String lastReport() {
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("alog")) {
            if (item.msg.startsWith("report ")) {
                last = item.msg;
            }
        }
        return last;
    }
}
