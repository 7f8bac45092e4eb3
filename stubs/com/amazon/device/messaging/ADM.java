// Stand-in for Amazon Device Messaging's ADM client: supported; startRegister makes a registration
// id once per install, stores it, and broadcasts it to the app's ADMMessageReceiver
// (no Amazon messaging server is reachable here).
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.UUID;

public class ADM
{
    static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";

    private static final String PREFS = "com.amazon.device.messaging.standin";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private final Context context;

    public ADM(Context context)
    {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public boolean isSupported()
    {
        // Always true here, while the ADM client reports false on devices without Amazon Device
        // Messaging.
        return true;
    }

    /** Null until a registration has been made. */
    public String getRegistrationId()
    {
        return prefs(context).getString(KEY_REGISTRATION_ID, null);
    }

    /** Answers later on the main looper with a registration (or the error StandIn set) to the app's receiver. */
    public void startRegister()
    {
        new Handler(Looper.getMainLooper()).post(() -> {
            Intent intent = new Intent(ACTION_REGISTRATION);
            if (StandIn.registrationError != null)
            {
                intent.putExtra(EXTRA_ERROR, StandIn.registrationError);
            }
            else
            {
                String id = getRegistrationId();
                if (id == null)
                {
                    id = UUID.randomUUID().toString();
                    prefs(context).edit().putString(KEY_REGISTRATION_ID, id).apply();
                }
                intent.putExtra(EXTRA_REGISTRATION_ID, id);
            }
            deliver(context, intent);
        });
    }

    static SharedPreferences prefs(Context context)
    {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Broadcasts the intent to each receiver in the app's manifest that takes it (component set). */
    static void deliver(Context context, Intent intent)
    {
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers == null || receivers.isEmpty())
        {
            context.sendBroadcast(intent);
            return;
        }
        for (ResolveInfo info : receivers)
        {
            Intent explicit = new Intent(intent);
            explicit.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            context.sendBroadcast(explicit);
        }
    }
}
