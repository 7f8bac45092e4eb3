// Stand-in control for the Amazon Appstore IAP SDK stand-ins: a run or test plays the store's side
// here: the catalogue, approved (paid) purchases, earlier receipts, an unreachable store, and the
// recorded fulfilments (no Amazon store is reachable here).
package com.amazon.device.iap;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class StandIn
{
    private static final String PREFS = "com.amazon.device.iap.standin";
    private static final String KEY_USER_ID = "user_id";

    static final Map<String, Product> catalogue = new LinkedHashMap<>();
    static final List<Receipt> held = new ArrayList<>();
    static final Map<String, FulfillmentResult> fulfilments = new LinkedHashMap<>();
    private static final Map<String, Integer> approvals = new HashMap<>();
    static boolean failing;
    static String marketplace = Locale.getDefault().getCountry();

    private StandIn() {}

    /** Adds (or replaces) a catalogue product; price as the store shows it, e.g. "$1.99". */
    public static void addProduct(String sku, ProductType type, String price, String title, String description)
    {
        catalogue.put(sku, new Product(sku, type, price, title, description));
    }

    /** The user pays for the next purchase of this SKU (once per call). */
    public static void approvePurchase(String sku)
    {
        approvals.merge(sku, 1, Integer::sum);
    }

    /** Holds a receipt for a catalogue SKU bought earlier (for example on another device). */
    public static Receipt addReceipt(String sku)
    {
        if (!catalogue.containsKey(sku)) throw new IllegalArgumentException("not in the catalogue: " + sku);
        return hold(sku);
    }

    /** While on, every request is answered FAILED (store unreachable). Off by default. */
    public static void setFailing(boolean on)
    {
        failing = on;
    }

    public static void setMarketplace(String value)
    {
        marketplace = value;
    }

    public static List<Receipt> getHeldReceipts()
    {
        return new ArrayList<>(held);
    }

    /** What notifyFulfillment reported for the receipt, or null. */
    public static FulfillmentResult getFulfillment(String receiptId)
    {
        return fulfilments.get(receiptId);
    }

    public static void reset()
    {
        catalogue.clear();
        held.clear();
        fulfilments.clear();
        approvals.clear();
        failing = false;
        marketplace = Locale.getDefault().getCountry();
        PurchasingService.listener = null;
        PurchasingService.context = null;
    }

    static boolean takeApproval(String sku)
    {
        Integer n = approvals.get(sku);
        if (n == null) return false;
        if (n == 1) approvals.remove(sku);
        else approvals.put(sku, n - 1);
        return true;
    }

    static Receipt heldReceiptFor(String sku)
    {
        for (Receipt r : held) if (r.getSku().equals(sku)) return r;
        return null;
    }

    static Receipt hold(String sku)
    {
        Receipt r = PurchasingService.newReceipt(catalogue.get(sku));
        held.add(r);
        return r;
    }

    /** The store user id for this install: made once and kept in the app's preferences. */
    static String userId(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_USER_ID, null);
        if (id == null)
        {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_USER_ID, id).apply();
        }
        return id;
    }
}
