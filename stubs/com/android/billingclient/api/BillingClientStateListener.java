// Stand-in for Google Play Billing's BillingClientStateListener: hears the connection come up, or drop (no Play Store is reachable here).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
