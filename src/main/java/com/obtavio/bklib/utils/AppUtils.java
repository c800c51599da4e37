/*
 * Reads the installed version name and compares it, part by part, with a dotted version string.
 */
package com.obtavio.bklib.utils;

import android.content.Context;

public class AppUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** true when versionNo (dotted numbers, e.g. "1.2.10") is newer than the installed version. */
    public static boolean checkUpdate(Context context, String versionNo) {
        // Parts compare as numbers and missing parts count as 0: "1.2.9" against "1.2.10" compares
        // 9 with 10 and gives true; "1.2" against "1.2.0" is equal and gives false.
        String[] now = String.valueOf(getVersionName(context)).split("\\.");
        String[] next = versionNo.split("\\.");
        for (int i = 0; i < Math.max(now.length, next.length); i++) {
            int a = i < now.length ? number(now[i]) : 0;
            int b = i < next.length ? number(next[i]) : 0;
            if (a != b) {
                return b > a;
            }
        }
        return false;
    }

    private static int number(String part) {
        try {
            // Non-digits are stripped, so "3b" reads as 3; an empty part or one too long for an
            // int reads as 0.
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
