// Stand-in for Google Identity Services' Identity entry point (One Tap; no Google server is
// reachable here).
package com.google.android.gms.auth.api.identity;

import android.app.Activity;
import android.content.Context;

public final class Identity
{
    private Identity()
    {
    }

    public static SignInClient getSignInClient(Activity activity)
    {
        return new SignInClient(activity);
    }

    public static SignInClient getSignInClient(Context context)
    {
        return new SignInClient(context);
    }
}
