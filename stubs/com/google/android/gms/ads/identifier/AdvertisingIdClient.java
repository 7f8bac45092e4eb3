// Stand-in for Google Play services' AdvertisingIdClient (no Play services here): the advertising id
// is a UUID made once per install and kept in SharedPreferences.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient
{
    private static final String PREFS = "com.google.android.gms.ads.identifier.StandIn";
    private static final String KEY_ID = "advertising_id";

    /**
     * Works on any thread here; the Play services call throws when made on the main thread.
     */
    public static synchronized Info getAdvertisingIdInfo(Context context)
    {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null)
        {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).commit();
        }
        return new Info(id);
    }

    public static final class Info
    {
        private final String id;

        public Info(String id)
        {
            this.id = id;
        }

        public String getId()
        {
            return id;
        }
    }
}
