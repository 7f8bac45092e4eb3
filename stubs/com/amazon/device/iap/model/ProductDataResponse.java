// Stand-in for the Amazon Appstore IAP SDK's ProductDataResponse: the products found by SKU and
// the SKUs the catalogue does not have (no Amazon store is reachable here).
package com.amazon.device.iap.model;

import java.util.Map;
import java.util.Set;

public final class ProductDataResponse
{
    public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

    private final RequestId requestId;
    private final RequestStatus requestStatus;
    private final Map<String, Product> productData;
    /**
     * This stub offers no getter for these, unlike the Amazon SDK's getUnavailableSkus; they show
     * only in toString.
     */
    private final Set<String> unavailableSkus;

    public ProductDataResponse(RequestId requestId, RequestStatus requestStatus,
                               Map<String, Product> productData, Set<String> unavailableSkus)
    {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.productData = productData;
        this.unavailableSkus = unavailableSkus;
    }

    public RequestStatus getRequestStatus()
    {
        return requestStatus;
    }

    /** Keyed by SKU. */
    public Map<String, Product> getProductData()
    {
        return productData;
    }

    @Override
    public String toString()
    {
        return "ProductDataResponse{requestId=" + requestId + ", status=" + requestStatus
                + ", products=" + (productData == null ? null : productData.keySet())
                + ", unavailableSkus=" + unavailableSkus + "}";
    }
}
