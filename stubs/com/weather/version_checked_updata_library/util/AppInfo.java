package com.weather.version_checked_updata_library.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * Stand-in for the update library's AppInfo (see api/UpdateApi.java): the app's version and
 * small file helpers.
 */
public class AppInfo {

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** Creates the directory (and its parents) when it does not exist. */
    public static boolean ensureDirectory(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Whether version name other is greater than current, comparing the dotted numbers in turn
     * ("1.10" &gt; "1.9", "1.2.1" &gt; "1.2"); a part that is not a number counts as 0.
     */
    public static boolean isVersionGreater(String current, String other) {
        String[] a = current == null ? new String[0] : current.split("\\.");
        String[] b = other == null ? new String[0] : other.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return y > x;
            }
        }
        return false;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
