// Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener: hears the answer to an acknowledgement (no Play Store is
// reachable here).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
