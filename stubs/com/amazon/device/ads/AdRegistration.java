// Stand-in for the Amazon Mobile Ads SDK's AdRegistration: keeps the app key and the testing and
// logging settings (no Amazon ad server is reachable here).
package com.amazon.device.ads;

public final class AdRegistration
{
    static String appKey;
    static boolean testing;
    static boolean logging;

    private AdRegistration() {}

    public static void setAppKey(String key)
    {
        appKey = key;
    }

    public static void enableTesting(boolean enable)
    {
        testing = enable;
    }

    public static void enableLogging(boolean enable)
    {
        logging = enable;
    }
}
