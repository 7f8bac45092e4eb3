/*
 * Captures the install referrer broadcast and stores the raw "referrer" extra in app-private
 * shared preferences, replacing any earlier value. GetReferralString reads it back from the same
 * file and key, returning "" when nothing is stored.
 */
package com.bradaza.cywjavalib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class RSReferrerReceiver extends BroadcastReceiver
{
    public static String PREFS_FILE_NAME = "RSReferrerReceiverPreferences";
    private static String RS_REFERRER = "RSReferrer";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String rawReferrerString = intent.getStringExtra("referrer");
        Log.e("RSReferrerReceiver ", "rawReferrer" + rawReferrerString);

        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // If the extra is missing, putString with null removes the key, so GetReferralString then
        // returns "".
        editor.putString(RS_REFERRER, rawReferrerString);
        // commit writes synchronously, so the value can be read as soon as onReceive returns.
        editor.commit();
    }

    public static String GetReferralString(Context context)
    {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        String rawReferrerString = sharedPref.getString(RS_REFERRER, null);
        if (rawReferrerString == null)
            return "";

        return rawReferrerString;
    }
}
