/*
 * Lazily creates one shared ReportManager and turns each report call into one alog info line. The
 * trackId is not written, and params appear through their toString.
 */
package report;

import com.tormedex.lib.utils.alog;

import java.util.Map;

/**
 * 行为上报（由 alog 记录）
 */
public class ReportManager {
    private static ReportManager instance;

    public static synchronized ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    public void report(String page, String module, String type, Map<String, String> params, String trackId) {
        alog.i("report " + page + " " + module + " " + type + " " + params);
    }
}
