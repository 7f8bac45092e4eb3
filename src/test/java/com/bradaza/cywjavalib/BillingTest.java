/*
 * Drives the in-app billing code for Google Play and Amazon under Robolectric. Calls on each
 * store's StandIn class decide how purchases turn out, and results are read back from the strings
 * recorded by NativeCalls. Every test first wipes the static catalogue, purchase and receipt state
 * and calls TestHost.start. It then makes billing calls and drains the main looper with idle, so
 * queued store callbacks run before the checks. The Amazon tests switch the target store through
 * startAmazonStore, and the after-hook switches it back to Google so the next test starts on the
 * Google path.
 */
package com.bradaza.cywjavalib;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.amazon.device.iap.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Static fields keep their values from one test to the next in the same run, so the
     * catalogues, held purchases, Amazon receipts and restore flag are reset here before
     * TestHost.start. Otherwise a product loaded in one test would make ProductExist or
     * GetProductCount pass in another.
     */
    @Before
    public void freshProcessState() {
        CYWInAppBilling.skuDetailsList.clear();
        CYWInAppBilling.purchasedItems.clear();
        CYWInAppBilling.SubscriptionEnabled = false;
        AmazonInAppBilling.productInventory = null;
        AmazonInAppBilling.unconsumedProductReceipts.clear();
        AmazonInAppBilling.restorationProcess = false;
        TestHost.start();
    }

    /**
     * Runs even when a test fails, so an Amazon test never leaves the app flagged as Amazon or the
     * store set to Amazon for the tests after it.
     */
    @After
    public void backToGoogleBuild() {
        CYWUtil.SetAmazonApp(false);
        CYWUtil.GetInstance().SetTargetStore(CYWUtil.BILLING_STORE.GOOGLE);
    }

    /**
     * Runs every task queued on the main looper, including ones posted while it drains. Store
     * listeners answer through the looper, so a check made before idle sees none of their native
     * calls.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Returns the first recorded receipt callback, or null when none was recorded; the unpaid
     * paths rely on the null to show that no receipt went out.
     */
    private static String receiptCall() {
        for (String call : NativeCalls.all()) {
            if (call.startsWith("nativeProductReceiptAdapterCallBack(")) return call;
        }
        return null;
    }

    /**
     * Asks the Google client for the in-app purchases it still holds; an empty list after
     * ConsumePurchase shows the consume reached the store.
     */
    private static List<Purchase> held() {
        return CYWInAppBilling.billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
    }

    /**
     * Registers one in-app product and one subscription, with 990000 micros for the $0.99 price,
     * and loads both. The idle is needed before any getter, because the details arrive through the
     * main looper.
     */
    private static void googleCatalogue() {
        com.android.billingclient.api.StandIn.addProduct("chips", BillingClient.SkuType.INAPP, "$0.99", 990000, "USD", "Chips", "D");
        com.android.billingclient.api.StandIn.addProduct("vip", BillingClient.SkuType.SUBS, "$4.99", 4990000, "USD", "VIP", "D");
        CYWInAppBilling.QueryProductDetails(new String[] {"chips", "vip"});
        idle();
    }

    /** Google Play: products, a paid purchase (receipt, acknowledged), consume, restore, dispose. */
    @Test
    public void googlePlayBilling() {
        googleCatalogue();
        assertTrue(NativeCalls.has("nativeProductsLoadedCallBack()"));
        assertTrue(CYWInAppBilling.ProductExist("vip"));
        assertEquals("$0.99", CYWInAppBilling.GetPrice("chips"));
        assertEquals("Chips", CYWInAppBilling.GetTitle("chips"));
        // The local price is the display price without its symbol, while on this Google path the
        // symbol getter returns the whole price string.
        assertEquals("0.99", CYWInAppBilling.GetLocalPrice("chips"));
        assertEquals("$0.99", CYWInAppBilling.GetPriceLocalSymbol("chips"));
        assertEquals("USD", CYWInAppBilling.GetCurrencyCode("chips"));

        // Only a flow set up this way ends paid; without it MakePurchase is reported cancelled, as
        // the next test shows.
        com.android.billingclient.api.StandIn.payNextPurchase();
        CYWInAppBilling.MakePurchase("chips");
        idle();
        String receipt = receiptCall();
        assertTrue(receipt, receipt.startsWith("nativeProductReceiptAdapterCallBack(chips, {"));
        // The receipt carries an empty field before a JSON body holding the currency, the display
        // price and the same micros value given to addProduct.
        assertTrue(receipt, receipt.endsWith(", , {\"receipt\":{\"Currency\":\"USD\",\"Price\":\"$0.99\",\"PriceMicro\":990000}})"));
        assertTrue(held().get(0).isAcknowledged());

        CYWInAppBilling.ConsumePurchase("chips");
        idle();
        assertTrue(NativeCalls.has("nativeProductPurchasedCallBack(chips)"));
        assertTrue(held().isEmpty());

        // After the consume nothing is held, so restore reports a failure instead of sending any
        // receipt.
        CYWInAppBilling.GetAndRestorePurchasedItems();
        idle();
        assertTrue(NativeCalls.has("nativeProductRestoreFailedCallBack(No Item to restore)"));
        CYWInAppBilling.DisposeBilling();
        assertNull(CYWInAppBilling.billingClient);
    }

    /** An unpaid flow stays unpaid; an owned item is not bought again, its receipt is re-sent. */
    @Test
    public void googleUnpaidAndOwnedPurchases() {
        googleCatalogue();
        CYWInAppBilling.MakePurchase("chips");
        idle();
        // No payNextPurchase was called, so the flow ends unpaid: a cancel callback, no receipt
        // and nothing held.
        assertTrue(NativeCalls.has("nativeProductPurchaseCancelledCallBack(The purchase flow ended unpaid)"));
        assertNull(receiptCall());
        assertTrue(held().isEmpty());

        com.android.billingclient.api.StandIn.payNextPurchase();
        CYWInAppBilling.MakePurchase("chips");
        idle();
        // Clearing after the paid purchase means the single call counted below comes from buying
        // the owned item again: its receipt is sent once and no other callback follows.
        NativeCalls.clear();
        CYWInAppBilling.MakePurchase("chips");
        idle();
        assertTrue(receiptCall(), receiptCall().startsWith("nativeProductReceiptAdapterCallBack(chips, "));
        assertEquals(1, NativeCalls.all().size());
    }

    /** A dropped connection is set up again. */
    @Test
    public void googleReconnectsAfterDrop() {
        googleCatalogue();
        com.android.billingclient.api.StandIn.disconnect();
        // Runs only the next queued task instead of draining the queue, so the purchase below
        // starts while the connection is still being set up again. That purchase is cancelled as
        // Billing Unavailable, and after idle the connection is up.
        shadowOf(getMainLooper()).runOneTask();
        CYWInAppBilling.MakePurchase("chips");
        idle();
        assertTrue(NativeCalls.has("nativeProductPurchaseCancelledCallBack(Billing Unavailable)"));
        assertTrue(CYWInAppBilling.IsConnectionEstablished());
    }

    /**
     * Enabling billing for the Amazon store comes before SetupInappBilling; the two empty strings
     * are passed as they stand.
     */
    private static void startAmazonStore() {
        CYWUtil.GetInstance().EnableBilling(CYWUtil.BILLING_STORE.AMAZON, "", "");
        AmazonInAppBilling.SetupInappBilling();
    }

    /** Amazon: user, products with parsed price and currency, a paid purchase, consume, restore. */
    @Test
    public void amazonBilling() {
        startAmazonStore();
        AmazonInAppBilling.GetUserDetails();
        // The grouped price $1,299.00 shows the parse dropping the comma and splitting the symbol
        // from the currency code. "gone" is queried but never added, so only one product loads and
        // its local price reads NOT AVAILABLE.
        StandIn.addProduct("chips", ProductType.CONSUMABLE, "$1,299.00", "Chips", "Lots of chips");
        AmazonInAppBilling.QueryProductDetails(new String[] {"chips", "gone"});
        idle();
        assertFalse(AmazonInAppBilling.userID.isEmpty());
        assertTrue(NativeCalls.has("nativeProductsLoadedCallBack()"));
        assertEquals(1, AmazonInAppBilling.GetProductCount());
        assertEquals("$1,299.00", AmazonInAppBilling.GetPrice("chips"));
        assertEquals("1299.00", AmazonInAppBilling.GetLocalPrice("chips"));
        assertEquals("USD", AmazonInAppBilling.GetCurrencyCode("chips"));
        assertEquals("$", AmazonInAppBilling.GetPriceLocalSymbol("chips"));
        assertEquals("Chips", AmazonInAppBilling.GetTitle("chips"));
        assertEquals("NOT AVAILABLE", AmazonInAppBilling.GetLocalPrice("gone"));

        // Approving before MakePurchase makes the flow succeed; the receipt id in the callback
        // must match that of the receipt the store now holds.
        StandIn.approvePurchase("chips");
        AmazonInAppBilling.MakePurchase("chips");
        idle();
        Receipt receipt = StandIn.getHeldReceipts().get(0);
        assertTrue(receiptCall(), receiptCall().startsWith("nativeProductReceiptAdapterCallBack(chips, " + receipt.getReceiptId() + ", "));
        assertTrue(AmazonInAppBilling.IsItemPurchased("chips"));

        AmazonInAppBilling.ConsumePurchase("chips");
        idle();
        // Consuming reports the receipt to the store as fulfilled and clears the purchased flag,
        // so the restore below has nothing to send.
        assertEquals(FulfillmentResult.FULFILLED, StandIn.getFulfillment(receipt.getReceiptId()));
        assertTrue(NativeCalls.has("nativeProductPurchasedCallBack(chips)"));
        assertFalse(AmazonInAppBilling.IsItemPurchased("chips"));

        AmazonInAppBilling.GetAndRestorePurchasedItems();
        idle();
        assertTrue(NativeCalls.has("nativeProductRestoreFailedCallBack(No Item to restore)"));
    }

    /** 250 SKUs load in batches of 100; every batch's prices are parsed with the first product's currency. */
    @Test
    public void amazonPricesAcrossBatches() {
        startAmazonStore();
        String[] skus = new String[250];
        for (int i = 0; i < skus.length; i++) {
            skus[i] = "sku" + i;
            // Prices run from $1,000.50 for sku0 up to $250,000.50 for sku249, so each parsed
            // value shows which product it came from.
            StandIn.addProduct(skus[i], ProductType.CONSUMABLE, "$" + (i + 1) + ",000.50", "T", "D");
        }
        AmazonInAppBilling.QueryProductDetails(skus);
        idle();
        // The 250 SKUs go out as batches of 100, 100 and 50, yet the loaded callback fires once.
        // sku100 opens the second batch, and $101,000.50 parses to 101000.50. sku249 ends the
        // third batch and still reports USD.
        assertEquals(1, NativeCalls.count("nativeProductsLoadedCallBack"));
        assertEquals(250, AmazonInAppBilling.GetProductCount());
        assertEquals("1000.50", AmazonInAppBilling.GetLocalPrice("sku0"));
        assertEquals("101000.50", AmazonInAppBilling.GetLocalPrice("sku100"));
        assertEquals("250000.50", AmazonInAppBilling.GetLocalPrice("sku249"));
        assertEquals("USD", AmazonInAppBilling.GetCurrencyCode("sku249"));
    }

    /** An unpaid purchase stays unpaid; an entitlement already owned is restored instead of bought. */
    @Test
    public void amazonUnpaidAndOwnedPurchases() {
        startAmazonStore();
        StandIn.addProduct("chips", ProductType.CONSUMABLE, "$0.99", "Chips", "D");
        StandIn.addProduct("noads", ProductType.ENTITLED, "$2.99", "No ads", "D");
        // No approvePurchase call, so the store refuses the purchase: a failure callback, no
        // purchased flag and no held receipt.
        AmazonInAppBilling.MakePurchase("chips");
        idle();
        assertTrue(NativeCalls.has("nativeProductPurchaseFailedCallBack(Purchase failed or cancelled)"));
        assertFalse(AmazonInAppBilling.IsItemPurchased("chips"));
        assertTrue(StandIn.getHeldReceipts().isEmpty());

        // A receipt already held for the entitlement makes MakePurchase restore it and send its
        // receipt.
        StandIn.addReceipt("noads");
        AmazonInAppBilling.MakePurchase("noads");
        idle();
        assertTrue(receiptCall(), receiptCall().startsWith("nativeProductReceiptAdapterCallBack(noads, "));
        assertTrue(AmazonInAppBilling.IsItemPurchased("noads"));
        // Buying the owned entitlement a second time shows a Restoring Purchase toast and sends
        // the receipt again, giving two receipt callbacks in all.
        AmazonInAppBilling.MakePurchase("noads");
        idle();
        assertEquals("Restoring Purchase", ShadowToast.getTextOfLatestToast());
        assertEquals(2, NativeCalls.count("nativeProductReceiptAdapterCallBack"));
    }
}
