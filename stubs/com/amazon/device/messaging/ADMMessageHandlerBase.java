// Stand-in for Amazon Device Messaging's ADMMessageHandlerBase: an IntentService that dispatches
// registration, registration-error, unregistration and message intents to the app's handler
// (no Amazon messaging server is reachable here).
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

@SuppressWarnings("deprecation")
public abstract class ADMMessageHandlerBase extends IntentService
{
    protected ADMMessageHandlerBase(String name)
    {
        super(name);
    }

    protected abstract void onRegistered(String registrationId);

    protected abstract void onRegistrationError(String errorId);

    protected abstract void onMessage(Intent intent);

    /** Does nothing unless the app overrides it. */
    protected void onUnregistered(String registrationId)
    {
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent == null) return;
        if (ADM.ACTION_REGISTRATION.equals(intent.getAction()))
        {
            if (intent.hasExtra(ADM.EXTRA_ERROR)) onRegistrationError(intent.getStringExtra(ADM.EXTRA_ERROR));
            else if (intent.hasExtra(ADM.EXTRA_UNREGISTERED)) onUnregistered(intent.getStringExtra(ADM.EXTRA_UNREGISTERED));
            else if (intent.hasExtra(ADM.EXTRA_REGISTRATION_ID)) onRegistered(intent.getStringExtra(ADM.EXTRA_REGISTRATION_ID));
        }
        else if (ADM.ACTION_RECEIVE.equals(intent.getAction()))
        {
            onMessage(intent);
        }
    }
}
