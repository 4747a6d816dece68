/*
 * Records events by writing them to the info log, and the context argument is not used.
 */
package com.tormedex.utils;

import android.content.Context;

import com.tormedex.lib.utils.alog;

/**
 * 统计打点（由 alog 记录）
 */
public class StatisticsUtil {

    public static void onEvent(Context context, String eventId, String label, long count) {
        // The logged line lists the id, label and count, separated by spaces.
        alog.i("event " + eventId + " " + label + " " + count);
    }

    public static void onClickEvent(Context context, String eventId) {
        alog.i("event " + eventId);
    }
}
