// Stand-in for Google Play Billing's ConsumeResponseListener: hears the answer to a consume (no Play Store is reachable here).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
