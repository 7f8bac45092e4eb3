// Stand-in for Firebase Crashlytics' CommonUtils.isRooted: a real check of this device, true when an
// su binary (or the Superuser app) sits on one of the usual paths or the build is signed with
// test-keys.
package com.google.firebase.crashlytics.internal.common;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class CommonUtils
{
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su",
            "/su/bin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/system/app/Superuser.apk",
    };

    public static boolean isRooted(Context context)
    {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys"))
            return true;
        for (String path : SU_PATHS)
        {
            if (new File(path).exists())
                return true;
        }
        return false;
    }
}
