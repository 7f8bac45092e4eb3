// Stand-in control for the Helpshift SDK stand-in: lets a run or test read what the stand-in holds (no Helpshift
// server is reachable here).
package com.helpshift;

import android.app.Dialog;

public final class StandIn {
    private StandIn() {}

    public static boolean isInitialized() { return Core.provider != null; }

    public static boolean isInstalled() { return Core.installed; }

    public static String getDomain() { return Core.domain; }

    public static String getAppId() { return Core.appId; }

    public static String getDeviceToken() { return Core.deviceToken; }

    /** The FAQ screen while it is showing, else null. */
    public static Dialog getFaqDialog() { return HelpshiftBridge.faqDialog; }

    public static void reset() {
        Core.provider = null;
        Core.installed = false;
        Core.domain = null;
        Core.appId = null;
        Core.deviceToken = null;
        Core.nextNotificationId = 1;
        if (HelpshiftBridge.faqDialog != null)
            HelpshiftBridge.faqDialog.dismiss();
        HelpshiftBridge.faqDialog = null;
    }
}
