// Stand-in control for the Amazon Device Messaging stand-ins: a run or test plays the messaging
// server's side here (no Amazon messaging server is reachable here).
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class StandIn
{
    static String registrationError;

    private StandIn() {}

    /** While set, startRegister answers with this error instead of a registration. Null clears it. */
    public static void setRegistrationError(String error)
    {
        registrationError = error;
    }

    /** Sends a push message with these extras to the app's ADMMessageReceiver; returns the intent sent. */
    public static Intent deliverMessage(Context context, Bundle extras)
    {
        Intent intent = messageIntent(extras);
        ADM.deliver(context.getApplicationContext() != null ? context.getApplicationContext() : context, intent);
        return intent;
    }

    /** Drops this install's registration and tells the app's ADMMessageReceiver. */
    public static void unregister(Context context)
    {
        ADM adm = new ADM(context);
        String id = adm.getRegistrationId();
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ADM.prefs(app).edit().remove("registration_id").apply();
        if (id != null) ADM.deliver(app, new Intent(ADM.ACTION_REGISTRATION).putExtra(ADM.EXTRA_UNREGISTERED, id));
    }

    /** A message intent as the handler service receives it. */
    public static Intent messageIntent(Bundle extras)
    {
        Intent intent = new Intent(ADM.ACTION_RECEIVE);
        if (extras != null) intent.putExtras(extras);
        return intent;
    }

    /** Runs the handler's dispatch for the intent, as the IntentService's worker thread would. */
    public static void handle(ADMMessageHandlerBase handler, Intent intent)
    {
        handler.onHandleIntent(intent);
    }

    public static void reset()
    {
        registrationError = null;
    }
}
