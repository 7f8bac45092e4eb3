// Stand-in for the Amazon Appstore IAP SDK's PurchasingService: each request returns a RequestId
// and is answered later on the main looper through the registered listener, from the catalogue,
// receipts and approvals that StandIn holds. A purchase ends FAILED (unpaid) unless a test approved
// it (no Amazon store is reachable here).
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Every answer comes from StandIn's in-memory catalogue, approvals and held receipts, and no
 * purchase screen is shown, unlike the Amazon SDK, whose purchase call opens the store's own
 * purchase dialog for the user.
 */
public final class PurchasingService
{
    /** The most SKUs one product data request may name. */
    private static final int MAX_SKUS = 100;

    static Context context;
    static PurchasingListener listener;

    private PurchasingService() {}

    public static void registerListener(Context context, PurchasingListener listener)
    {
        PurchasingService.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PurchasingService.listener = listener;
    }

    public static RequestId getUserData()
    {
        final PurchasingListener l = requireListener();
        final RequestId id = new RequestId();
        post(() -> {
            if (StandIn.failing) l.onUserDataResponse(new UserDataResponse(id, UserDataResponse.RequestStatus.FAILED, null));
            else l.onUserDataResponse(new UserDataResponse(id, UserDataResponse.RequestStatus.SUCCESSFUL, userData()));
        });
        return id;
    }

    public static RequestId getProductData(Set<String> skus)
    {
        final PurchasingListener l = requireListener();
        final RequestId id = new RequestId();
        final Set<String> asked = new HashSet<>(skus);
        post(() -> {
            if (StandIn.failing || asked.size() > MAX_SKUS)
            {
                l.onProductDataResponse(new ProductDataResponse(id, ProductDataResponse.RequestStatus.FAILED, null, null));
                return;
            }
            Map<String, Product> found = new HashMap<>();
            Set<String> unavailable = new HashSet<>();
            for (String sku : asked)
            {
                Product p = StandIn.catalogue.get(sku);
                if (p != null) found.put(sku, p);
                else unavailable.add(sku);
            }
            l.onProductDataResponse(new ProductDataResponse(id, ProductDataResponse.RequestStatus.SUCCESSFUL, found, unavailable));
        });
        return id;
    }

    public static RequestId purchase(final String sku)
    {
        final PurchasingListener l = requireListener();
        final RequestId id = new RequestId();
        post(() -> {
            if (StandIn.failing)
            {
                l.onPurchaseResponse(new PurchaseResponse(id, PurchaseResponse.RequestStatus.FAILED, null, null));
                return;
            }
            UserData user = userData();
            Product p = StandIn.catalogue.get(sku);
            PurchaseResponse.RequestStatus status;
            Receipt receipt = null;
            if (p == null) status = PurchaseResponse.RequestStatus.INVALID_SKU;
            else if (p.getProductType() != ProductType.CONSUMABLE && StandIn.heldReceiptFor(sku) != null)
                status = PurchaseResponse.RequestStatus.ALREADY_PURCHASED;
            else if (StandIn.takeApproval(sku))
            {
                receipt = StandIn.hold(sku);
                status = PurchaseResponse.RequestStatus.SUCCESSFUL;
            }
            else status = PurchaseResponse.RequestStatus.FAILED;
            l.onPurchaseResponse(new PurchaseResponse(id, status, user, receipt));
        });
        return id;
    }

    /** Lists every receipt held, in one page, whether reset is asked or not. */
    public static RequestId getPurchaseUpdates(boolean reset)
    {
        final PurchasingListener l = requireListener();
        final RequestId id = new RequestId();
        post(() -> {
            if (StandIn.failing)
                l.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(id, PurchaseUpdatesResponse.RequestStatus.FAILED, null, null, false));
            else
                l.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(id, PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL,
                        userData(), new ArrayList<>(StandIn.held), false));
        });
        return id;
    }

    /** Records the result; a FULFILLED consumable receipt is no longer held. */
    public static void notifyFulfillment(String receiptId, FulfillmentResult result)
    {
        StandIn.fulfilments.put(receiptId, result);
        if (result == FulfillmentResult.FULFILLED)
            StandIn.held.removeIf(r -> r.getReceiptId().equals(receiptId) && r.getProductType() == ProductType.CONSUMABLE);
    }

    static Receipt newReceipt(Product p)
    {
        return new Receipt(UUID.randomUUID().toString(), p.getSku(), p.getProductType(), new Date());
    }

    private static UserData userData()
    {
        return new UserData(StandIn.userId(context), StandIn.marketplace);
    }

    private static PurchasingListener requireListener()
    {
        if (listener == null) throw new IllegalStateException("PurchasingService.registerListener has not been called");
        return listener;
    }

    private static void post(Runnable r)
    {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
