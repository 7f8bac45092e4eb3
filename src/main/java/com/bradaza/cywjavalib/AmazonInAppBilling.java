/*
 * Connects the Amazon in-app purchasing service to native code. Static methods start requests, and
 * an instance registered as the PurchasingListener receives the asynchronous responses and passes
 * the outcomes to native callbacks on the UI thread. All state lives in static fields: the product
 * inventory, which is loaded in batches, the per-product price and currency strings, and the
 * receipts not yet fulfilled. SetupInappBilling must run before queries or purchases work.
 * QueryProductDetails requests SKUs 100 at a time, and once every batch has arrived the prices are
 * parsed, the loaded callback fires and purchase updates are requested.
 */
package com.bradaza.cywjavalib;

import android.util.Log;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AmazonInAppBilling implements PurchasingListener {
    /**
     * Filled by onUserDataResponse only on success and stays empty otherwise.
     */
    static String userID = "";
    /**
     * Set by SetupInappBilling. QueryProductDetails and MakePurchase both check it before doing
     * anything.
     */
    static boolean connectionEstablished;
    /**
     * SKU list from the last QueryProductDetails call. Its first entry decides the currency, and
     * the price maps are filled in its order.
     */
    static String[] productListStore = new String[0];
    /**
     * Set instead of querying when QueryProductDetails runs before SetupInappBilling.
     */
    static boolean callQueryProductsMethod;
    /**
     * Null until the first successful product response. Later batches are merged into this same
     * map.
     */
    static Map<String, Product> productInventory;

    /**
     * SKU to price string with the matched currency symbol, commas and whitespace removed, or the
     * raw store price when no symbol matched.
     */
    static Map<String, String> priceMap = new HashMap<String, String>();
    /**
     * SKU to currency code. It falls back to USD when no symbol matched.
     */
    static Map<String, String> currencyMap = new HashMap<String, String>();
    /**
     * Currency code to symbol, rebuilt from the available locales once every batch has loaded.
     */
    static Map<String, String> currencySymbolMap = new HashMap<String, String>();


    /**
     * Receipts keyed by SKU, from purchases and purchase updates. A newer receipt for the same SKU
     * replaces the older one, and ConsumePurchase removes it.
     */
    static Map<String, Receipt> unconsumedProductReceipts = new HashMap<String, Receipt>();

    /**
     * True from GetAndRestorePurchasedItems until the next purchase-updates response is handled.
     */
    static boolean restorationProcess = false;

    /**
     * Number of 100-SKU batches the current query needs, compared against productLoadCallsMade
     * after each successful response.
     */
    static int productLoadCallsRequired = 1;
    static int productLoadCallsMade = 0;
    /**
     * Holds the SKU array that getProductData slices by batch index.
     */
    static String[] productListToQuery = null;



    /**
     * True only before the first successful load. An inventory loaded with zero products does not
     * count as empty here.
     */
    public static boolean IsProductInventoryEmpty() {
        return productInventory == null;
    }

    public static int GetProductCount() {
        if (productInventory != null) return productInventory.size();
        else return 0;
    }

    public static boolean ProductExist(String productId) {
        return (productInventory != null && productInventory.get(productId) != null);
    }

    /**
     * Returns the store's unparsed price string, or "NOT AVAILABLE" for an unknown SKU.
     */
    public static String GetPrice(String productId) {
        if (productInventory != null && productInventory.get(productId) != null)
            return productInventory.get(productId).getPrice();
        else return "NOT AVAILABLE";
    }
    /**
     * Returns the parsed numeric price string built in onProductDataResponse.
     */
    public static String GetLocalPrice(String productId) {
        if (priceMap != null && priceMap.containsKey(productId)) return priceMap.get(productId);
        else return "NOT AVAILABLE";
    }
    public static String GetCurrencyCode(String productId){
        if (currencyMap != null && currencyMap.containsKey(productId)) return currencyMap.get(productId);
        else return "NOT AVAILABLE";
    }
    public static String GetPriceLocalSymbol(String productId){
        // currencySymbolMap is keyed by currency code, so the product's code is looked up first.
        String code = currencyMap.get(productId);
        if (code != null && currencySymbolMap.containsKey(code)) return currencySymbolMap.get(code);
        else return "NOT AVAILABLE";
    }

    public static String GetDescription(String productId) {
        if (productInventory != null && productInventory.get(productId) != null)
            return productInventory.get(productId).getDescription();
        else return "NOT AVAILABLE";
    }

    public static String GetTitle(String productId) {
        if (productInventory != null && productInventory.get(productId) != null)
            return productInventory.get(productId).getTitle();
        else return "NOT AVAILABLE";
    }

    /**
     * True while a receipt for the SKU is held, meaning it was purchased or restored and has not
     * been consumed yet.
     */
    public static boolean IsItemPurchased(String productId) {
        if(unconsumedProductReceipts.containsKey(productId)) return true;
        else return false;
    }

    public static boolean IsConnectionEstablished(){
        return connectionEstablished;
    }


    /**
     * Each wrapper below casts the context to CYWActivity and posts the native call to the UI
     * thread, so the context must be that activity.
     */
    private static void ProductsLoadedCallBack(){
        ((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeProductsLoadedCallBack();
            }
        }
        );
    }

    private static void ProductsLoadFailedCallBack(final String msg){
        ((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeProductsLoadFailedCallBack(msg);
            }
        }
        );
    }

    private static void ProductPurchasedCallBack(final String id){
        ((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeProductPurchasedCallBack(id);
            }
        }
        );
    }

    private static void ProductPurchaseFailedCallBack(final String msg){
        ((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeProductPurchaseFailedCallBack(msg);
            }
        }
        );
    }

    private static void ProductPurchaseCancelledCallBack(final String msg){
        ((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeProductPurchaseCancelledCallBack(msg);
            }
        }
        );
    }

    /**
     * Passes the SKU, the receipt id, the response's toString text, the request id text and the
     * user id.
     */
    private static void ProductReceiptAdapterCallBack(final String productId, final String recieptId,
                                                      final String purchaseResponse, final String receiptResponse,
                                                      final String userDataResponse){
        ((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
                                                                              @Override
                                                                              public void run() {
                                                                                  nativeProductReceiptAdapterCallBack(productId, recieptId, purchaseResponse, receiptResponse, userDataResponse);
                                                                              }
                                                                          }
        );
    }

    private static void ProductRestoreFailedCallBack(final String msg){
        ((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeProductRestoreFailedCallBack(msg);
            }
        }
        );
    }

//C++ call backs
    public static native void nativeProductsLoadedCallBack();
    public static native void nativeProductsLoadFailedCallBack(String msg);
    public static native void nativeProductPurchasedCallBack(String msg);
    public static native void nativeProductPurchaseFailedCallBack(String msg);
    public static native void nativeProductPurchaseCancelledCallBack(String msg);
    public static native void nativeProductReceiptAdapterCallBack(String productId, String recieptId, String purchaseResponse, String receiptResponse, String userDataResponse);
    public static native void nativeProductRestoreFailedCallBack(String msg);

//Override methods
    @Override
    public void onUserDataResponse(UserDataResponse response) {
        final UserDataResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                userID = response.getUserData().getUserId();
                break;
            case FAILED:
            case NOT_SUPPORTED:
                break;
        }
    }


    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        final ProductDataResponse.RequestStatus status = response.getRequestStatus();
        boolean gotCurrencySet = false;
        boolean productsLoaded = false;
        switch (status) {
            case SUCCESSFUL:
                // Counts successful batches. Failed batches do not advance it.
                productLoadCallsMade += 1;
                // The first batch adopts the response map and clears the price maps. Later batches
                // only add to the inventory.
                if(productInventory == null) {
                    productInventory = response.getProductData();
                    priceMap.clear();
                    currencyMap.clear();
                    currencySymbolMap.clear();
                }else{
                    productInventory.putAll(response.getProductData());
                }
                // Parsing waits for the last batch. Until then the else branch requests the next
                // slice.
                if(productLoadCallsMade == productLoadCallsRequired) {

                    // Locales without a currency throw from Currency.getInstance, and the empty
                    // catch skips them.
                    for (Locale locale : Locale.getAvailableLocales()) {
                        try {
                            Currency c = Currency.getInstance(locale);
                            currencySymbolMap.put(c.getCurrencyCode(), c.getSymbol());
                        } catch (Exception exc) {
                        }
                    }

                    // The first queried SKU's price string decides which symbol, and so which
                    // code, applies to every product.
                    String productId = productListStore[0];
                    String priceString = productInventory.get(productId).getPrice();
                    String currencySymbol = "", currencyCode = "USD";

                    // The currency of the first product is assumed for all products
                    for(Map.Entry<String, String> pair : currencySymbolMap.entrySet()){
                        currencySymbol = pair.getValue();
                        // The first symbol in the map's iteration order that prefixes the price
                        // wins. For example, "$1,299.99" with symbol "$" becomes "1299.99", and
                        // the code is that entry's key.
                        if(priceString.startsWith(currencySymbol)){
                            currencyCode = pair.getKey();
                            priceString = priceString.replace(currencySymbol, "");
                            priceString = priceString.replaceAll(",", "");
                            priceString = priceString.replaceAll("\\s+","");
                            gotCurrencySet = true;
                            break;
                        }
                    }
                    // Without a match, the raw price is stored along with the default code USD.
                    if(!gotCurrencySet){
                        priceMap.put(productId, priceString);
                        currencyMap.put(productId, currencyCode);
                    }else {
                        priceMap.put(productId, priceString);
                        currencyMap.put(productId, currencyCode);
                    }

                    // Later SKUs reuse the first product's symbol and code. SKUs missing from the
                    // inventory are only logged, so their getters return "NOT AVAILABLE".
                    for(int i = 1; i < productListStore.length; i++) {
                        productId = productListStore[i];
                        if(productInventory.containsKey(productId)) {
                            priceString = productInventory.get(productId).getPrice();
                            if (gotCurrencySet) {
                                priceString = priceString.replace(currencySymbol, "");
                                priceString = priceString.replaceAll(",", "");
                                priceString = priceString.replaceAll("\\s+", "");

                                priceMap.put(productId, priceString);
                                currencyMap.put(productId, currencyCode);
                            } else {
                                priceMap.put(productId, priceString);
                                currencyMap.put(productId, currencyCode);
                            }
                        }else{
                            Log.i("Amazon InApp", "Product not loaded : " + productId);
                        }
                    }

                    // Native code is told first, and purchase updates are requested only after the
                    // switch ends.
                    ProductsLoadedCallBack();
                    productsLoaded = true;
                }else{
                    getProductData();
                }
                break;
            case FAILED:
                // After a failure no further batch is requested, and the counters stay as they
                // are.
                ProductsLoadFailedCallBack(response.toString());
                break;
            case NOT_SUPPORTED:
                ProductsLoadFailedCallBack(response.toString());
                break;
        }

        // Fetches existing receipts after a full load so that IsItemPurchased reflects owned
        // items.
        if(productsLoaded) GetPurchasedItems();

    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                Boolean dataReceived = false;
                for(Receipt reciept:response.getReceipts()){
                    // During a restore, only ENTITLED receipts are kept. Other types are skipped
                    // without being stored.
                    if(restorationProcess && reciept.getProductType() != ProductType.ENTITLED) continue;
                    unconsumedProductReceipts.put(reciept.getSku(), reciept);
                    dataReceived = true;
                    // Every kept receipt is reported to native code on its own.
                    ProductReceiptAdapterCallBack(reciept.getSku(), reciept.getReceiptId(),
                            response.toString(), response.getRequestId().toString(), response.getUserData().getUserId());
                }
                // A restore that found nothing asks for the next page when more remain, and
                // otherwise reports a restore failure.
                if(!dataReceived && restorationProcess) {
                    if(response.hasMore()) PurchasingService.getPurchaseUpdates(false);
                    else ProductRestoreFailedCallBack("No Item to restore");
                }
                break;
            case FAILED:
                ProductRestoreFailedCallBack("Failed Querying Purchased Items");
                break;
            case NOT_SUPPORTED:
                ProductRestoreFailedCallBack("Failed Querying Purchased Items");
                break;
        }
        // Cleared after every response, so a follow-up page request is handled with restoration
        // off.
        restorationProcess = false;
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        final PurchaseResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                // The receipt is stored before native code hears of it, so IsItemPurchased is
                // already true inside the callback.
                unconsumedProductReceipts.put(response.getReceipt().getSku(), response.getReceipt());
                ProductReceiptAdapterCallBack(response.getReceipt().getSku(), response.getReceipt().getReceiptId(),
                        response.toString(), response.getRequestId().toString(), response.getUserData().getUserId());
                break;
            case FAILED:
                ProductPurchaseFailedCallBack("Purchase failed or cancelled");
                break;
            case ALREADY_PURCHASED:
                // An already-owned SKU triggers a full restore rather than a failure report.
                GetAndRestorePurchasedItems();
                break;
            case INVALID_SKU:
                ProductPurchaseFailedCallBack("Invalid Sku for request");
                break;
            case NOT_SUPPORTED:
                ProductPurchaseFailedCallBack("Purchase not supported");
                break;
        }
    }


    public static void SetupInappBilling() {
        // Registers a fresh instance as the listener. Since all state is static, every instance
        // shares it.
        PurchasingService.registerListener(CYWUtil.GetInstance().GetContext(), new AmazonInAppBilling());
        // Set right after registration, without waiting for any response from the service.
        connectionEstablished =  true;
    }

    public static void GetUserDetails(){
        PurchasingService.getUserData();
    }

    public static void QueryProductDetails(String[] pListItems){
        productListStore = pListItems;
        if(!connectionEstablished){
            callQueryProductsMethod = true;
        } else {
            productListToQuery = pListItems;
            // Product data is requested in batches of 100 SKUs
            productLoadCallsRequired = (int)Math.ceil((float)pListItems.length / 100f);
            productLoadCallsMade = 0;
            getProductData();
        }
    }
    private static void getProductData(){
        // Batch n covers indices n*100 up to the list end. With 250 SKUs, the third call (n = 2)
        // covers 200 to 250.
        int start = productLoadCallsMade * 100;
        int end = start + 100;

        if(end > productListToQuery.length) end = productListToQuery.length;

        Set<String> skus = new HashSet<String>();
        for(int i = start; i < end; i++){
            skus.add(productListToQuery[i]);
        }
        PurchasingService.getProductData(skus);
    }

    public static void GetPurchasedItems(){
        // Requests updates with reset off. Results arrive in onPurchaseUpdatesResponse with
        // restorationProcess unchanged.
        PurchasingService.getPurchaseUpdates(false);
    }

    public static void GetAndRestorePurchasedItems() {
        // The flag must be set before the request, since the response handler reads it.
        restorationProcess = true;
        PurchasingService.getPurchaseUpdates(true);
    }

    /**
     * The argument is the SKU to buy.
     */
    public static void MakePurchase(final String msg) {
        if(connectionEstablished){
            // A SKU with a held receipt is restored instead of bought again, and a toast is shown
            // on the UI thread.
            if(IsItemPurchased(msg)){
                ((CYWActivity)CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
                                                                              @Override
                                                                              public void run() {
                                                                                  Toast.makeText(CYWUtil.GetInstance().GetContext(), "Restoring Purchase", Toast.LENGTH_SHORT).show();
                                                                              }
                                                                          }
                );
                GetAndRestorePurchasedItems();
            }else PurchasingService.purchase(msg);
        } else{
            ProductPurchaseCancelledCallBack("Connection Not Established");
        }

    }

    /**
     * The argument is a SKU. Any held receipt is reported as fulfilled and then dropped, and the
     * purchased callback fires whether or not a receipt existed.
     */
    public static void ConsumePurchase(String msg){
        if(unconsumedProductReceipts.containsKey(msg)){
            PurchasingService.notifyFulfillment(unconsumedProductReceipts.get(msg).getReceiptId(), FulfillmentResult.FULFILLED);
            unconsumedProductReceipts.remove(msg);
        }
        ProductPurchasedCallBack(msg);
    }
}
