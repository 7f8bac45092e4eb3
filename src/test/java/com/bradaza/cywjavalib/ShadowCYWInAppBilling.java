/*
 * Each callback is replaced by a static method that passes its own method name, then its arguments
 * in declared order, to NativeCalls.record, so tests can check which callback fired and with which
 * values.
 */
package com.bradaza.cywjavalib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records the native callbacks of CYWInAppBilling that the game would receive. */
@Implements(CYWInAppBilling.class)
public class ShadowCYWInAppBilling {
    @Implementation protected static void nativeProductsLoadedCallBack() { NativeCalls.record("nativeProductsLoadedCallBack"); }
    @Implementation protected static void nativeProductsLoadFailedCallBack(String errorMessage) { NativeCalls.record("nativeProductsLoadFailedCallBack", errorMessage); }
    @Implementation protected static void nativeProductPurchasedCallBack(String productId) { NativeCalls.record("nativeProductPurchasedCallBack", productId); }
    @Implementation protected static void nativeProductPurchaseFailedCallBack(String errorMessage) { NativeCalls.record("nativeProductPurchaseFailedCallBack", errorMessage); }
    @Implementation protected static void nativeProductPurchaseCancelledCallBack(String errorMessage) { NativeCalls.record("nativeProductPurchaseCancelledCallBack", errorMessage); }
    @Implementation protected static void nativeProductRestoreFailedCallBack(String errorMessage) { NativeCalls.record("nativeProductRestoreFailedCallBack", errorMessage); }
    /**
     * The receipt callback records four values in order: product id, receipt, signature and info
     * list.
     */
    @Implementation protected static void nativeProductReceiptAdapterCallBack(String productId, String receipt, String signature, String infoList) { NativeCalls.record("nativeProductReceiptAdapterCallBack", productId, receipt, signature, infoList); }
}
