/*
 * Wraps Google Play Billing for a native game layer. SetupInappBilling builds one shared
 * BillingClient and connects it. QueryProductDetails caches product details and replays owned
 * purchases, and MakePurchase, GetPurchasedItems and ConsumePurchase act on those caches. Every
 * purchase, whether new from the billing flow or found by a query, goes through
 * purchasesUpdatedListener, which stores it by order id, sends its receipt and acknowledges it.
 * Results leave only through the private wrappers, which post the matching native method onto the
 * activity's UI thread, and since all state is static, calls expect a connection first, then
 * QueryProductDetails before prices, purchases or restores are used.
 */
package com.bradaza.cywjavalib;

import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CYWInAppBilling {

    /**
     * Rebuilt on every SetupInappBilling call, including retries after a disconnect, and set to
     * null by DisposeBilling.
     */
    public static BillingClient billingClient;
    /**
     * Handles billing-flow results and is also called directly to replay purchases found by
     * queryPurchases, so both paths store, report and acknowledge purchases the same way.
     */
    public static PurchasesUpdatedListener purchasesUpdatedListener;
    static List<String> skuList = new ArrayList<String>();
    /**
     * Product details keyed by SKU, filled by QueryProductDetails for both in-app and subscription
     * types; the getters, the receipt JSON and MakePurchase all read it, so they return
     * placeholders or fail until it has loaded.
     */
    static Map<String, SkuDetails> skuDetailsList = new HashMap<String, SkuDetails>();
    /**
     * Known purchases keyed by order id, not by SKU; IsItemPurchased scans the values to map a SKU
     * to its order id.
     */
    static Map<String, Purchase> purchasedItems = new HashMap<String, Purchase>();


    /**
     * Set only when setup finishes with OK and cleared on disconnect; MakePurchase,
     * QueryProductDetails and GetPurchasedItems refuse or reconnect while it is false.
     */
    static boolean ConnectionEstablished = false;
    /**
     * Stays false until a successful QueryProductDetails finds subscriptions supported, so
     * GetAndRestorePurchasedItems restores nothing before that.
     */
    static boolean SubscriptionEnabled = false;

    /**
     * Counts disconnections since the last finished setup; reconnection stops after five, e.g. the
     * sixth disconnect in a row leaves it at 6 and no new client is built.
     */
    static int tryCount = 0;
    /**
     * Written by IsItemPurchased with the order id of the matching purchase, or "" when none
     * matches; MakePurchase and ConsumePurchase read it right after that call.
     */
    static String ownedItemTocken = "";


    // Callbacks to native code
    private static void ProductsLoadedCallBack() {
        // Each wrapper below follows this pattern: it takes the context from CYWUtil, which must
        // be a CYWActivity or the cast throws, and posts the native call to the UI thread so
        // native code receives results there whatever thread the billing library used.
        CYWActivity mainUnityActivity = (CYWActivity) CYWUtil.GetInstance().GetContext();
        mainUnityActivity.runOnUiThread(new Runnable() {
            public void run() {
                nativeProductsLoadedCallBack();
            }
        });
    }

    private static void ProductsLoadFailedCallBack(String msg) {
        // The argument is copied into a final local so the anonymous Runnable can capture it.
        final String message = msg;
        CYWActivity mainUnityActivity = (CYWActivity) CYWUtil.GetInstance().GetContext();
        mainUnityActivity.runOnUiThread(new Runnable() {
            public void run() {
                nativeProductsLoadFailedCallBack(message);
            }
        });

    }

    private static void ProductPurchasedCallBack(String id) {
        final String productId = id;
        CYWActivity mainUnityActivity = (CYWActivity) CYWUtil.GetInstance().GetContext();
        mainUnityActivity.runOnUiThread(new Runnable() {
            public void run() {
                nativeProductPurchasedCallBack(productId);
            }
        });
    }

    private static void ProductPurchaseFailedCallBack(String msg) {
        final String message = msg;
        CYWActivity mainUnityActivity = (CYWActivity) CYWUtil.GetInstance().GetContext();
        mainUnityActivity.runOnUiThread(new Runnable() {
            public void run() {
                nativeProductPurchaseFailedCallBack(message);
            }
        });
    }

    private static void ProductPurchaseCancelledCallBack(String msg) {
        final String message = msg;
        CYWActivity mainUnityActivity = (CYWActivity) CYWUtil.GetInstance().GetContext();
        mainUnityActivity.runOnUiThread(new Runnable() {
            public void run() {
                nativeProductPurchaseCancelledCallBack(message);
            }
        });
    }

    private static void ProductRestoreFailedCallBack(String msg) {
        final String message = msg;
        CYWActivity mainUnityActivity = (CYWActivity) CYWUtil.GetInstance().GetContext();
        mainUnityActivity.runOnUiThread(new Runnable() {
            public void run() {
                nativeProductRestoreFailedCallBack(message);
            }
        });
    }

    private static void ProductReceiptAdapterCallBack(String offerId, String receipt, String signature) {
        // Format the receipt object
        JSONObject receiptJson = new JSONObject();
        JSONObject receiptObject = new JSONObject();

        // Details are looked up by the product's SKU; when QueryProductDetails has not cached it,
        // the price fields carry "Not Loaded" instead.
        SkuDetails details = skuDetailsList != null ? skuDetailsList.get(offerId) : null;
        if (details != null) {
            try {
                receiptObject.put("Currency", details.getPriceCurrencyCode());
                receiptObject.put("Price", details.getPrice());
                receiptObject.put("PriceMicro", details.getPriceAmountMicros());
                // The native side receives
                // {"receipt":{"Currency":...,"Price":...,"PriceMicro":...}}, where PriceMicro is
                // the price times one million, e.g. 990000 for 0.99.
                receiptJson.put("receipt", receiptObject);
            } catch (JSONException e) {
                // A JSON error is only printed; the string sent is whatever was built before it.
                e.printStackTrace();
            }
        } else {
            try {
                receiptObject.put("Currency", "Not Loaded");
                receiptObject.put("Price", "Not Loaded");
                receiptObject.put("PriceMicro", "Not Loaded");
                receiptJson.put("receipt", receiptObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        final String productId = offerId;
        final String productReceipt = receipt;
        final String productSignature = signature;
        // The JSON is serialized here, before posting, so the Runnable carries a plain string.
        final String pinfoList = receiptJson.toString();

        CYWActivity mainUnityActivity = (CYWActivity) CYWUtil.GetInstance().GetContext();
        mainUnityActivity.runOnUiThread(new Runnable() {
            public void run() {
                nativeProductReceiptAdapterCallBack(productId, productReceipt, productSignature, pinfoList);
            }
        });
    }


    // Initialize
    public static void SetupInappBilling() {
        // A new listener is made on each call; the client built below and any later replays use
        // the current one.
        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // For each delivered purchase the order matters: store it first so IsItemPurchased
                // and GetPurchasedItems can see it, send its receipt, then acknowledge it. A user
                // cancel and an already-owned item are both reported as cancellations, and any
                // other result, including OK with a null list, goes to the restore-failed
                // callback.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchases != null) {
                    for (Purchase purchase : purchases) {
                        // Save orderid
                        purchasedItems.put(purchase.getOrderId(), purchase);

                        // Send Receipts
                        String receipt = purchase.getOriginalJson();
                        String signature = purchase.getSignature();
                        ProductReceiptAdapterCallBack(purchase.getSku(), receipt, signature);

                        // Handle Purchase
                        handlePurchase(purchase);
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // Handle an error caused by a user cancelling the purchase flow.
                    ProductPurchaseCancelledCallBack(billingResult.getDebugMessage());
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    // Handle an error caused by trying to buy a product that is already owned
                    ProductPurchaseCancelledCallBack(billingResult.getDebugMessage());
                } else {
                    // Handle any other error codes.
                    ProductRestoreFailedCallBack(billingResult.getDebugMessage());
                }
            }
        };
        // enablePendingPurchases lets pending purchases arrive here; they are stored and their
        // receipts sent, but handlePurchase leaves them unacknowledged.
        billingClient = BillingClient.newBuilder(((CYWActivity) CYWUtil.GetInstance().GetContext())).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        // startConnection returns at once and ConnectionEstablished turns true only later in
        // onBillingSetupFinished, so calls made right after setup still see it false.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                Log.d("result", "" + result.getResponseCode());
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    ConnectionEstablished = true;
                }
                // Any finished setup, successful or not, resets the retry budget.
                tryCount = 0;
            }

            @Override
            public void onBillingServiceDisconnected() {
                ConnectionEstablished = false;
                Log.d("disconnect", "disconnected");
                tryCount++;
                // Each retry rebuilds the whole client, replacing both the listener and
                // billingClient.
                if (tryCount <= 5)
                    SetupInappBilling();

            }
        });

    }

    /**
     * Meant for activity resume: rebuilds the client only when no successful connection is
     * recorded.
     */
    public static void ReconnectOnResume() {
        if (!ConnectionEstablished)
            SetupInappBilling();

    }

    /**
     * Restores only subscriptions, and only after SubscriptionEnabled has been set. Found
     * purchases are replayed through purchasesUpdatedListener, which sends each receipt, while an
     * empty or absent list ends in the "No Item to restore" failure callback.
     */
    public static void GetAndRestorePurchasedItems() {
        CYWActivity mainUnityActivity = (CYWActivity) CYWUtil.GetInstance().GetContext();
        mainUnityActivity.runOnUiThread(new Runnable() {
            public void run() {
                boolean isAnythingToRestore = false;

                if (SubscriptionEnabled) {
                    // queryPurchases returns its result directly, so the outcome is known within
                    // this Runnable.
                    Purchase.PurchasesResult queryPurchase = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    if (queryPurchase != null) {
                        List<Purchase> purchasesList = queryPurchase.getPurchasesList();
                        if (purchasesList != null && purchasesList.size() != 0) {
                            purchasesUpdatedListener.onPurchasesUpdated(queryPurchase.getBillingResult(), purchasesList);
                            isAnythingToRestore = true;
                        }
                    }

                }


                if (!isAnythingToRestore)
                    ProductRestoreFailedCallBack("No Item to restore");
            }
        });

    }

    // Query SkuDetails
    public static void QueryProductDetails(String[] productIds) {
        // When not connected, only setup is started and no products callback fires; the caller
        // must query again once IsConnectionEstablished returns true.
        if (ConnectionEstablished) {
            final List<String> productList = new ArrayList<String>();
            for (int i = 0; i < productIds.length; i++) {
                productList.add(productIds[i]);
            }
            CYWActivity mainUnityActivity = (CYWActivity) CYWUtil.GetInstance().GetContext();
            mainUnityActivity.runOnUiThread(new Runnable() {
                public void run() {

                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    // The same id list is queried as INAPP first and, if subscriptions are
                    // supported, again as SUBS; details from both responses land in the one map
                    // keyed by SKU.
                    params.setSkusList(productList).setType(BillingClient.SkuType.INAPP);
                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                for (SkuDetails skuD : skuDetailsList) {
                                    // The class name is needed because the callback parameter
                                    // named skuDetailsList shadows the static map.
                                    CYWInAppBilling.skuDetailsList.put(skuD.getSku(), skuD);
                                }

                                // SubscriptionEnabled is only ever set to true here, never back to
                                // false.
                                if (billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    SubscriptionEnabled = true;
                                }

                                if (SubscriptionEnabled) {
                                    SkuDetailsParams.Builder paramsSubs = SkuDetailsParams.newBuilder();
                                    paramsSubs.setSkusList(productList).setType(BillingClient.SkuType.SUBS);
                                    billingClient.querySkuDetailsAsync(paramsSubs.build(), new SkuDetailsResponseListener() {
                                        @Override
                                        public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                                            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                for (SkuDetails skuD : skuDetailsList) {
                                                    CYWInAppBilling.skuDetailsList.put(skuD.getSku(), skuD);
                                                }
                                                // With subscriptions supported, the loaded callback
                                                // waits for this second query, and a failure here
                                                // reports a load failure even though in-app details
                                                // are already cached.
                                                ProductsLoadedCallBack();
                                            } else {
                                                ProductsLoadFailedCallBack(result.getDebugMessage());
                                            }

                                        }
                                    });
                                } else {
                                    // Without subscription support the loaded callback fires after
                                    // the in-app query alone.
                                    ProductsLoadedCallBack();
                                }

                                // Owned in-app purchases are replayed without waiting for the
                                // subscription query, so their receipts may reach native code
                                // before the products-loaded callback.
                                Purchase.PurchasesResult queryPurchase = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                                if (queryPurchase != null) {
                                    List<Purchase> purchasesList = queryPurchase.getPurchasesList();
                                    if (purchasesList != null && purchasesList.size() != 0) {
                                        purchasesUpdatedListener.onPurchasesUpdated(queryPurchase.getBillingResult(), purchasesList);
                                    }
                                }


                            } else {
                                ProductsLoadFailedCallBack(result.getDebugMessage());
                            }
                        }
                    });
                }
            });

        } else {
            SetupInappBilling();
        }
    }

    // Get SkuDetail Properties
    public static boolean ProductExist(String offerId) {
        // True only after QueryProductDetails cached details for this id.
        if (skuDetailsList != null && skuDetailsList.get(offerId) != null)
            return true;
        else
            return false;
    }

    /**
     * This and each getter below return "NOT AVAILABLE" when the id has no cached details.
     */
    public static String GetPrice(String offerId) {
        if (skuDetailsList != null) {
            SkuDetails details = skuDetailsList.get(offerId);
            if (details != null)
                return details.getPrice();
            else
                return "NOT AVAILABLE";
        }
        return "NOT AVAILABLE";
    }

    public static String GetDescription(String offerId) {
        if (skuDetailsList != null) {
            SkuDetails details = skuDetailsList.get(offerId);
            if (details != null)
                return details.getDescription();
            else
                return "NOT AVAILABLE";
        }
        return "NOT AVAILABLE";
    }

    public static String GetTitle(String offerId) {
        if (skuDetailsList != null) {
            SkuDetails details = skuDetailsList.get(offerId);
            if (details != null)
                return details.getTitle();
            else
                return "NOT AVAILABLE";
        }
        return "NOT AVAILABLE";
    }

    public static String GetLocalPrice(String offerId) {
        if (skuDetailsList != null) {
            SkuDetails details = skuDetailsList.get(offerId);
            if (details != null)
                return "" + (details.getPriceAmountMicros() / 1000000f);
            else
                return "NOT AVAILABLE";
        }
        return "NOT AVAILABLE";
    }

    /**
     * Returns the same formatted price string as GetPrice, currency symbol included.
     */
    public static String GetPriceLocalSymbol(String offerId) {
        if (skuDetailsList != null) {
            SkuDetails details = skuDetailsList.get(offerId);
            if (details != null)
                return details.getPrice();
            else
                return "NOT AVAILABLE";
        }
        return "NOT AVAILABLE";
    }

    public static String GetCurrencyCode(String offerId) {
        if (skuDetailsList != null) {
            SkuDetails details = skuDetailsList.get(offerId);
            if (details != null)
                return details.getPriceCurrencyCode();
            else
                return "NOT AVAILABLE";
        }
        return "NOT AVAILABLE";
    }

    // Purchase
    public static void MakePurchase(String productId) {
        if (ConnectionEstablished) {

            // An id already in purchasedItems is not bought again: IsItemPurchased leaves its
            // order id in ownedItemTocken, and GetPurchasedItems resends that receipt.
            if (IsItemPurchased(productId)) {
                // Send receipt only
                GetPurchasedItems(ownedItemTocken);

            } else {
                // Process the purchase
                final String APP_ID = productId;
                CYWActivity mainUnityActivity = (CYWActivity) CYWUtil.GetInstance().GetContext();
                mainUnityActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // Uses the SkuDetails loaded by QueryProductDetails().
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetailsList.get(APP_ID))
                                    .build();
                            // The response code is discarded; the purchase outcome arrives later
                            // through purchasesUpdatedListener.
                            billingClient.launchBillingFlow((CYWActivity) CYWUtil.GetInstance().GetContext(), flowParams).getResponseCode();
                        } catch (Exception e) {
                            // Any exception while building the params or launching the flow is
                            // reported as a cancellation.
                            ProductPurchaseCancelledCallBack("Billing Error");
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            // Without a connection the purchase is reported cancelled, and no reconnect is started
            // here.
            ProductPurchaseCancelledCallBack("Billing Unavailable");
        }
    }

    // Restore
    public static void GetPurchasedItems(String orderId) {
        // Looks the purchase up by order id, not SKU; a null or unknown id does nothing and sends
        // no callback.
        if (ConnectionEstablished) {

            if (orderId != null && purchasedItems.containsKey(orderId)) {
                Purchase purch = purchasedItems.get(orderId);

                String receipt = purch.getOriginalJson();
                String signature = purch.getSignature();
                // Resending the receipt is followed by another acknowledge attempt, which
                // handlePurchase skips when the purchase is already acknowledged.
                ProductReceiptAdapterCallBack(purch.getSku(), receipt, signature);

                // Handle Purchase
                handlePurchase(purch);

            }
        } else {
            ProductRestoreFailedCallBack("Failed Querying Purchased Items");
        }

    }

    /**
     * Acknowledges only purchases in PURCHASED state that are not yet acknowledged; pending
     * purchases are skipped. The result is only logged, so a failed acknowledgement is neither
     * retried nor reported to native code.
     */
    private static void handlePurchase(Purchase purchase) {

        // Acknowledge completed purchases that are not acknowledged yet
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        Log.e("onAckPurchaseResponse", "" + billingResult.getResponseCode());
                    }
                };
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
            }

        }

    }

    /**
     * Scans purchases in HashMap order and stops at the first with a matching SKU; every call
     * overwrites ownedItemTocken, so callers must read that field right after this call.
     */
    public static boolean IsItemPurchased(String productId) {
        ownedItemTocken = "";
        if (purchasedItems != null) {
            for (String key : purchasedItems.keySet()) {
                Purchase purch = purchasedItems.get(key);
                if (purch.getSku().equals(productId)) {
                    ownedItemTocken = purch.getOrderId();
                    return true;
                }
            }
        }
        return false;
    }

    // Consume
    public static void ConsumePurchase(String productId) {
        // Runs on the UI thread; nothing happens and no callback is sent when the id is not owned.
        final String APP_ID = productId;
        CYWActivity mainUnityActivity = (CYWActivity) CYWUtil.GetInstance().GetContext();
        mainUnityActivity.runOnUiThread(new Runnable() {
            public void run() {

                if (IsItemPurchased(APP_ID)) {
                    final Purchase purchase = purchasedItems.get(ownedItemTocken);
                    if (purchase != null) {
                        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                        ConsumeResponseListener listener = new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    // Handle the success of the consume operation.
                                    purchasedItems.remove(purchase.getOrderId());
                                    ProductPurchasedCallBack(APP_ID);
                                    Log.e("ConsumePurchaseResponse", "" + billingResult.getResponseCode());
                                } else {
                                    Log.e("ConsumePurchaseResponse", "" + billingResult.getResponseCode());
                                    // A failed consume still drops the entry, so the id no longer
                                    // counts as owned locally even though no purchased callback is
                                    // sent.
                                    purchasedItems.remove(purchase.getOrderId());
                                }
                            }
                        };

                        billingClient.consumeAsync(consumeParams, listener);
                    }
                }
            }
        });
    }

    public static boolean IsConnectionEstablished() {
        return ConnectionEstablished;
    }

    // Dispose
    public static void DisposeBilling() {
        // endConnection failures are printed and ignored; the client is cleared either way, and
        // SetupInappBilling builds a new one.
        if (billingClient != null) {
            try {
                billingClient.endConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        billingClient = null;
    }

    // Activity results are not handled here
    public static boolean OnActivityResult(int requestCode, int resultCode,
                                           Intent data) {
        return false;
    }

    // -----------------------------------------------------------------------------------
    // Native callbacks
    // -----------------------------------------------------------------------------------

    public static native void nativeProductsLoadedCallBack();

    /**
     * These are implemented in native code and are called only from the private wrappers above,
     * always on the UI thread.
     */
    public static native void nativeProductsLoadFailedCallBack(String errorMessage);

    public static native void nativeProductPurchasedCallBack(String productId);

    public static native void nativeProductPurchaseFailedCallBack(String errorMessage);

    public static native void nativeProductPurchaseCancelledCallBack(String errorMessage);

    public static native void nativeProductRestoreFailedCallBack(String errorMessage);

    /**
     * infoList receives the receipt JSON built in ProductReceiptAdapterCallBack.
     */
    public static native void nativeProductReceiptAdapterCallBack(String productId, String receipt, String signature, String infoList);

}
