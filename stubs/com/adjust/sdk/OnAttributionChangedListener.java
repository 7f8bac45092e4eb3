// Stand-in for the Adjust SDK's OnAttributionChangedListener: called when StandIn sets an attribution (no Adjust server is reachable here).
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
