// Stand-in for the Amazon Mobile Ads SDK's AdProperties: the properties of the placeholder ad that
// fills a load (no Amazon ad server is reachable here).
package com.amazon.device.ads;

public final class AdProperties
{
    AdProperties() {}

    @Override
    public String toString()
    {
        return "AdProperties{placeholder}";
    }
}
