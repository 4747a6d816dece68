/*
 * Converts a template code into an integer list view type. Each of the fourteen known codes gets
 * its own value from 1 to 14.
 */
package com.tormedex.templet;

/**
 * 模版代码对应的列表 view type，未知的模版为 -1
 */
public class TempletViewTypeUtils {

    public static int getViewType(String type, String template) {
        // Null is checked first because a switch on a null String throws NullPointerException. The
        // type argument is never read, so only template decides the result.
        if (template == null) {
            return -1;
        }
        switch (template) {
            case "lb0":
                return 1;
            case "sj3":
                return 2;
            case "sj6":
                return 3;
            case "sj1":
                return 4;
            case "fl0":
                return 5;
            case "xm0":
                return 6;
            case "pd0":
                return 7;
            case "pd1":
                return 8;
            case "pw0":
                return 9;
            case "pw1":
                return 10;
            case "pl0":
                return 11;
            case "sj0":
                return 12;
            case "xm1":
                return 13;
            case "more":
                return 14;
            default:
                return -1;
        }
    }
}
