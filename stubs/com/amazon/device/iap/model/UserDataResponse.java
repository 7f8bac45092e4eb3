// Stand-in for the Amazon Appstore IAP SDK's UserDataResponse (no Amazon store is reachable here).
package com.amazon.device.iap.model;

public final class UserDataResponse
{
    public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

    private final RequestId requestId;
    private final RequestStatus requestStatus;
    private final UserData userData;

    public UserDataResponse(RequestId requestId, RequestStatus requestStatus, UserData userData)
    {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.userData = userData;
    }

    public RequestStatus getRequestStatus()
    {
        return requestStatus;
    }

    public UserData getUserData()
    {
        return userData;
    }

    @Override
    public String toString()
    {
        return "UserDataResponse{requestId=" + requestId + ", status=" + requestStatus + ", userData=" + userData + "}";
    }
}
