// Stand-in for the Amazon Appstore IAP SDK's UserData: the store user's id and marketplace
// (no Amazon store is reachable here).
package com.amazon.device.iap.model;

public final class UserData
{
    private final String userId;
    private final String marketplace;

    public UserData(String userId, String marketplace)
    {
        this.userId = userId;
        this.marketplace = marketplace;
    }

    public String getUserId()
    {
        return userId;
    }

    @Override
    public String toString()
    {
        return "UserData{userId=" + userId + ", marketplace=" + marketplace + "}";
    }
}
