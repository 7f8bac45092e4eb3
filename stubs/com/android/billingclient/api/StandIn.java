// Stand-in control for the Google Play Billing stand-in: the in-memory store (catalogue and purchases held)
// that BillingClient answers from, and the calls through which a run or a test plays the store's side.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class StandIn {

    /** A purchase held by the store: its JSON (acknowledgement included) and its product type. */
    private static final class Held {
        final JSONObject json;
        final String type;

        Held(JSONObject json, String type) {
            this.json = json;
            this.type = type;
        }
    }

    private static final Map<String, SkuDetails> catalogue = new LinkedHashMap<String, SkuDetails>();
    private static final Map<String, Held> held = new LinkedHashMap<String, Held>(); // by purchase token
    private static int paymentsAhead;
    static boolean subscriptionsSupported = true;
    static final List<BillingClient> clients = new ArrayList<BillingClient>();

    private StandIn() {
    }

    /** Puts a product into the store's catalogue; type is BillingClient.SkuType.INAPP or SUBS. */
    public static void addProduct(String sku, String type, String price, long priceMicros, String currency,
                                  String title, String description) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", sku);
            json.put("type", type);
            json.put("price", price);
            json.put("price_amount_micros", priceMicros);
            json.put("price_currency_code", currency);
            json.put("title", title);
            json.put("description", description);
            catalogue.put(type + "/" + sku, new SkuDetails(json.toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The user pays in the next purchase flow (one call, one paid flow). */
    public static void payNextPurchase() {
        paymentsAhead++;
    }

    /** Whether the store reports the subscriptions feature supported (it does unless a test says otherwise). */
    public static void setSubscriptionsSupported(boolean supported) {
        subscriptionsSupported = supported;
    }

    /** The service drops every live connection; each client's state listener hears it on the main looper. */
    public static void disconnect() {
        for (BillingClient client : new ArrayList<BillingClient>(clients)) {
            client.serviceDisconnected();
        }
    }

    /** Empties the catalogue and the purchases held, and forgets payments and connections. */
    public static void reset() {
        catalogue.clear();
        held.clear();
        paymentsAhead = 0;
        subscriptionsSupported = true;
        clients.clear();
    }

    static SkuDetails product(String sku, String type) {
        return catalogue.get(type + "/" + sku);
    }

    static boolean takePayment() {
        if (paymentsAhead == 0) {
            return false;
        }
        paymentsAhead--;
        return true;
    }

    static boolean heldSku(String sku) {
        for (Held h : held.values()) {
            if (sku.equals(h.json.optString("productId"))) {
                return true;
            }
        }
        return false;
    }

    static Purchase holdNewPurchase(String packageName, String sku, String type) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + UUID.randomUUID());
            json.put("packageName", packageName);
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("acknowledged", false);
            held.put(json.getString("purchaseToken"), new Held(json, type));
            return toPurchase(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<Purchase> heldPurchases(String type) {
        List<Purchase> list = new ArrayList<Purchase>();
        for (Held h : held.values()) {
            if (h.type.equals(type)) {
                list.add(toPurchase(h.json));
            }
        }
        return list;
    }

    static boolean acknowledge(String token) {
        Held h = held.get(token);
        if (h == null) {
            return false;
        }
        try {
            h.json.put("acknowledged", true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    static boolean consume(String token) {
        return held.remove(token) != null;
    }

    private static Purchase toPurchase(JSONObject json) {
        try {
            return new Purchase(json.toString(), ""); // no signing key here
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
