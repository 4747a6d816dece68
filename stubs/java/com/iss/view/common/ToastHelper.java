// Stand-in for the maker's base library (com.iss, not served): toasts on the app context.
package com.iss.view.common;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void showShort(String message) {
        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        showShort(appContext.getString(resId));
    }
}
