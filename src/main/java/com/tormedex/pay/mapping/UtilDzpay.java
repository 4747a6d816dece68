// Billing stand-in: the payment service is not rebuilt here; it answers unpaid and not signed in.
package com.tormedex.pay.mapping;

import android.content.Context;

public class UtilDzpay {
    private static UtilDzpay instance;

    public static synchronized UtilDzpay getDefault() {
        if (instance == null) {
            instance = new UtilDzpay();
        }
        return instance;
    }

    public boolean getHasLoginCm(Context context) {
        return false;
    }
}
