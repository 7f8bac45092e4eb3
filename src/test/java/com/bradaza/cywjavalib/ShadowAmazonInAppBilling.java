/*
 * Each callback is replaced by a static method that passes its own method name, then its arguments
 * in declared order, to NativeCalls.record. A test can then check which callback fired and with
 * what values, without running the real callback.
 */
package com.bradaza.cywjavalib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records the native callbacks of AmazonInAppBilling that the game would receive. */
@Implements(AmazonInAppBilling.class)
public class ShadowAmazonInAppBilling {
    @Implementation protected static void nativeProductsLoadedCallBack() { NativeCalls.record("nativeProductsLoadedCallBack"); }
    @Implementation protected static void nativeProductsLoadFailedCallBack(String msg) { NativeCalls.record("nativeProductsLoadFailedCallBack", msg); }
    @Implementation protected static void nativeProductPurchasedCallBack(String msg) { NativeCalls.record("nativeProductPurchasedCallBack", msg); }
    @Implementation protected static void nativeProductPurchaseFailedCallBack(String msg) { NativeCalls.record("nativeProductPurchaseFailedCallBack", msg); }
    @Implementation protected static void nativeProductPurchaseCancelledCallBack(String msg) { NativeCalls.record("nativeProductPurchaseCancelledCallBack", msg); }
    /**
     * All five receipt values are recorded in parameter order, so a check must list them in that
     * order.
     */
    @Implementation protected static void nativeProductReceiptAdapterCallBack(String productId, String recieptId, String purchaseResponse, String receiptResponse, String userDataResponse) { NativeCalls.record("nativeProductReceiptAdapterCallBack", productId, recieptId, purchaseResponse, receiptResponse, userDataResponse); }
    @Implementation protected static void nativeProductRestoreFailedCallBack(String msg) { NativeCalls.record("nativeProductRestoreFailedCallBack", msg); }
}
