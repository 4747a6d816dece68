package com.tormedex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tormedex.utils.PreferenceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stub store server (stubs/server/server.py) once and points the app under test at it.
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
}
