// Stand-in for SafetyNet's entry point (no Google server is reachable here).
package com.google.android.gms.safetynet;

import android.content.Context;

public final class SafetyNet
{
    private SafetyNet()
    {
    }

    public static SafetyNetClient getClient(Context context)
    {
        return new SafetyNetClient();
    }
}
