// Stand-in for Google Play Billing's PurchasesUpdatedListener: hears how each purchase flow ended (no Play Store is reachable here).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
