// Stand-in for the maker's base library (com.iss, not served): activity helpers.
package com.iss.app;

import android.app.Activity;
import android.content.Context;

public class ActivityUtils {

    /**
     * Called right after startActivity: gives the opening activity its transition.
     */
    public static void showActivity(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
