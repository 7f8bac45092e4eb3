/*
 * Receives the app chosen in a share chooser and reports it to native code. It tries each extra as
 * a ComponentName, resolves its label and reports a share success while
 * RSGenericUtils.shareLinkActive is set. If no extra resolves, it reports a cancel instead, and it
 * always clears the flag at the end.
 */
package com.bradaza.cywjavalib;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Objects;

public class ApplicationSelectorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean cancelled = true;
        Bundle extras = intent.getExtras();

        // Throws if the intent carries no extras at all.
        for (String key : Objects.requireNonNull(extras).keySet()) {
            try {
                ComponentName componentName = (ComponentName) intent.getExtras().get(key);
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInformation = packageManager.getApplicationInfo(componentName.getPackageName(), PackageManager.GET_META_DATA);
                String appName = packageManager.getApplicationLabel(applicationInformation).toString();
                Log.i("Selected Application Name", appName);

                if (RSGenericUtils.shareLinkActive) RSGenericUtils.nativeActionSheetShareSuccess(appName);
                cancelled = false;
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
        if(cancelled) {
            if (RSGenericUtils.shareLinkActive) RSGenericUtils.nativeActionSheetShareCancel();
        }
        RSGenericUtils.shareLinkActive = false;
    }
}
