// Stand-in for Google Play Billing's BillingClient (no Play Store is reachable here). It answers from the
// in-memory store that StandIn holds: the connection comes up OK, the catalogue is what a test added, every
// purchase flow ends unpaid (USER_CANCELED) unless a test paid for it, and acknowledge/consume act on the
// purchases held. Answers that the real client gives later are posted on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class BillingClient {

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";

        private FeatureType() {
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Accepted; the stand-in never makes a pending (paid-later) purchase. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context.getApplicationContext() != null ? context.getApplicationContext() : context, listener);
        }
    }

    private final Context context;
    private final PurchasesUpdatedListener purchasesListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BillingClientStateListener stateListener;
    private boolean connected;
    private boolean ended;

    private BillingClient(Context context, PurchasesUpdatedListener purchasesListener) {
        this.context = context;
        this.purchasesListener = purchasesListener;
    }

    /** The connection comes up OK, reported later on the main looper (unless endConnection came first). */
    public void startConnection(final BillingClientStateListener listener) {
        stateListener = listener;
        mainHandler.post(new Runnable() {
            public void run() {
                // A closed client gets no answer here, while Play Billing reports
                // SERVICE_DISCONNECTED to a client reused after endConnection.
                if (ended) {
                    return;
                }
                connected = true;
                StandIn.clients.add(BillingClient.this);
                listener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ended = true;
        connected = false;
        StandIn.clients.remove(this);
    }

    /** Called by StandIn.disconnect(): the service drops the connection. */
    void serviceDisconnected() {
        if (!connected) {
            return;
        }
        connected = false;
        StandIn.clients.remove(this);
        final BillingClientStateListener listener = stateListener;
        mainHandler.post(new Runnable() {
            public void run() {
                listener.onBillingServiceDisconnected();
            }
        });
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!connected) {
            return disconnectedResult();
        }
        if (FeatureType.SUBSCRIPTIONS.equals(feature) && StandIn.subscriptionsSupported) {
            return BillingResult.of(BillingResponseCode.OK, "");
        }
        return BillingResult.of(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Feature not supported: " + feature);
    }

    /** Answers later with the catalogue's products of the asked type whose ids were asked for. */
    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (!connected) {
                    listener.onSkuDetailsResponse(disconnectedResult(), null);
                    return;
                }
                List<SkuDetails> found = new ArrayList<SkuDetails>();
                for (String sku : params.getSkusList()) {
                    SkuDetails details = StandIn.product(sku, params.getSkuType());
                    if (details != null) {
                        found.add(details);
                    }
                }
                listener.onSkuDetailsResponse(BillingResult.of(BillingResponseCode.OK, ""), found);
            }
        });
    }

    /**
     * Opens the purchase flow for a catalogue product. Its end reaches the PurchasesUpdatedListener later:
     * USER_CANCELED (unpaid), unless StandIn.payNextPurchase() was called, in which case OK with the new
     * purchase, now held and unacknowledged. A flow that cannot open answers its error both here and there.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final SkuDetails details = params.getSkuDetails();
        final BillingResult result;
        if (!connected) {
            result = disconnectedResult();
        } else if (StandIn.product(details.getSku(), details.getType()) == null) {
            result = BillingResult.of(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not in the catalogue: " + details.getSku());
        } else if (StandIn.heldSku(details.getSku())) {
            result = BillingResult.of(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned: " + details.getSku());
        } else {
            result = BillingResult.of(BillingResponseCode.OK, "");
        }
        mainHandler.post(new Runnable() {
            public void run() {
                if (result.getResponseCode() != BillingResponseCode.OK) {
                    purchasesListener.onPurchasesUpdated(result, null);
                } else if (StandIn.takePayment()) {
                    List<Purchase> bought = new ArrayList<Purchase>();
                    bought.add(StandIn.holdNewPurchase(context.getPackageName(), details.getSku(), details.getType()));
                    purchasesListener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.OK, ""), bought);
                } else {
                    purchasesListener.onPurchasesUpdated(
                            BillingResult.of(BillingResponseCode.USER_CANCELED, "The purchase flow ended unpaid"), null);
                }
            }
        });
        return result;
    }

    /** Lists the purchases held of the given type (answered at once). */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!connected) {
            return new Purchase.PurchasesResult(disconnectedResult(), null);
        }
        return new Purchase.PurchasesResult(BillingResult.of(BillingResponseCode.OK, ""), StandIn.heldPurchases(skuType));
    }

    /** Marks the held purchase with that token acknowledged, answering later. */
    public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (!connected) {
                    listener.onAcknowledgePurchaseResponse(disconnectedResult());
                } else if (StandIn.acknowledge(params.getPurchaseToken())) {
                    listener.onAcknowledgePurchaseResponse(BillingResult.of(BillingResponseCode.OK, ""));
                } else {
                    listener.onAcknowledgePurchaseResponse(notOwnedResult());
                }
            }
        });
    }

    /** Removes the held purchase with that token, answering later. */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        mainHandler.post(new Runnable() {
            public void run() {
                String token = params.getPurchaseToken();
                if (!connected) {
                    listener.onConsumeResponse(disconnectedResult(), token);
                } else if (StandIn.consume(token)) {
                    listener.onConsumeResponse(BillingResult.of(BillingResponseCode.OK, ""), token);
                } else {
                    listener.onConsumeResponse(notOwnedResult(), token);
                }
            }
        });
    }

    private static BillingResult disconnectedResult() {
        return BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected");
    }

    private static BillingResult notOwnedResult() {
        return BillingResult.of(BillingResponseCode.ITEM_NOT_OWNED, "No purchase held with that token");
    }
}
