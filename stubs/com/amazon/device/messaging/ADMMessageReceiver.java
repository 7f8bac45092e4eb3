// Stand-in for Amazon Device Messaging's ADMMessageReceiver: passes each ADM intent on to the app's
// handler service (no Amazon messaging server is reachable here).
package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ADMMessageReceiver extends BroadcastReceiver
{
    private final Class<? extends ADMMessageHandlerBase> handlerClass;

    public ADMMessageReceiver(Class<? extends ADMMessageHandlerBase> handlerClass)
    {
        this.handlerClass = handlerClass;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Intent service = new Intent(intent);
        service.setClass(context, handlerClass);
        context.startService(service);
    }
}
