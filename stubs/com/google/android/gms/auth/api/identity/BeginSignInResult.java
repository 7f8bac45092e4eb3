// Stand-in for Google Identity Services' BeginSignInResult: the PendingIntent of the One Tap screen
// (no Google server is reachable here).
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;

public class BeginSignInResult
{
    private final PendingIntent pendingIntent;

    public BeginSignInResult(PendingIntent pendingIntent)
    {
        this.pendingIntent = pendingIntent;
    }

    public PendingIntent getPendingIntent()
    {
        return pendingIntent;
    }
}
