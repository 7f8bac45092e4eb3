// Stand-in for the Amazon Appstore IAP SDK's PurchaseResponse (no Amazon store is reachable here).
package com.amazon.device.iap.model;

public final class PurchaseResponse
{
    public enum RequestStatus { SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_PURCHASED, NOT_SUPPORTED }

    private final RequestId requestId;
    private final RequestStatus requestStatus;
    private final UserData userData;
    private final Receipt receipt;

    public PurchaseResponse(RequestId requestId, RequestStatus requestStatus, UserData userData, Receipt receipt)
    {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.userData = userData;
        this.receipt = receipt;
    }

    public RequestId getRequestId()
    {
        return requestId;
    }

    public RequestStatus getRequestStatus()
    {
        return requestStatus;
    }

    public UserData getUserData()
    {
        return userData;
    }

    /** Null unless the status is SUCCESSFUL. */
    public Receipt getReceipt()
    {
        return receipt;
    }

    @Override
    public String toString()
    {
        return "PurchaseResponse{requestId=" + requestId + ", status=" + requestStatus
                + ", userData=" + userData + ", receipt=" + receipt + "}";
    }
}
