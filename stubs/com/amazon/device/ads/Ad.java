// Stand-in for the Amazon Mobile Ads SDK's Ad: what the listener callbacks name (no Amazon ad server is reachable here).
package com.amazon.device.ads;

public interface Ad
{
}
