/*
 * Robolectric shadow for AppLovinManager: each native callback only records its name in
 * NativeCalls, with the availability flag or coin count as argument, so tests read what the game
 * would have received.
 */
package com.calnolin.rsvideopoker;

import com.bradaza.cywjavalib.NativeCalls;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records the native callbacks of AppLovinManager that the game would receive. */
@Implements(AppLovinManager.class)
public class ShadowAppLovinManager {
    @Implementation protected static void setAdAvailable(boolean isAvailable) { NativeCalls.record("setAdAvailable", isAvailable); }
    @Implementation protected static void setRewardForVideo(long coins) { NativeCalls.record("setRewardForVideo", coins); }
    @Implementation protected static void applovinVideoAdRemovedFromScreen() { NativeCalls.record("applovinVideoAdRemovedFromScreen"); }
}
