// Stand-in for Firebase Crashlytics (no Firebase server is reachable here): it keeps the user id
// set on it.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics
{
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private volatile String userId;

    private FirebaseCrashlytics()
    {
    }

    public static FirebaseCrashlytics getInstance()
    {
        return INSTANCE;
    }

    public void setUserId(String identifier)
    {
        userId = identifier;
    }

    /** Stand-in only, for tests: the user id last set. */
    public String getUserId()
    {
        return userId;
    }
}
