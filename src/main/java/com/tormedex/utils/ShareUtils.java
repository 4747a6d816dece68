/*
 * Checks whether any installed activity accepts a plain-text ACTION_SEND intent.
 */
package com.tormedex.utils;

import android.content.Context;
import android.content.Intent;

public class ShareUtils {

    /**
     * 是否有应用能处理分享
     */
    public static boolean isShareSupported(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // An empty match list means nothing can share text.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
