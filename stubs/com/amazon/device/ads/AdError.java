// Stand-in for the Amazon Mobile Ads SDK's AdError: the reason a load failed (no Amazon ad server is reachable here).
package com.amazon.device.ads;

public final class AdError
{
    private final String message;

    AdError(String message)
    {
        this.message = message;
    }

    public String getMessage()
    {
        return message;
    }

    @Override
    public String toString()
    {
        return "AdError{" + message + "}";
    }
}
