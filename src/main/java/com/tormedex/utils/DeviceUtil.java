/*
 * Reads device facts: the SDK level, whether the device has telephony hardware, and the line-1
 * phone number.
 */
package com.tormedex.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceUtil {

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 发现页菜单类型7、8（话费相关）只在有电话功能的设备上显示
     */
    public static boolean isDiscoverType7Enabled(Context context) {
        // This is the same check as isDiscoverType8Enabled, and both depend only on the telephony
        // feature.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static boolean isDiscoverType8Enabled(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing service, a null number or a SecurityException all end as an empty string,
            // so callers never receive null.
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }
}
