// Stand-in for Google Mobile Ads' ResponseInfo: names the network that filled the ad (no ad server
// is reachable here).
package com.google.android.gms.ads;

public class ResponseInfo
{
    private final String mediationAdapterClassName;

    public ResponseInfo(String mediationAdapterClassName)
    {
        this.mediationAdapterClassName = mediationAdapterClassName;
    }

    public String getMediationAdapterClassName()
    {
        return mediationAdapterClassName;
    }

    @Override
    public String toString()
    {
        return "ResponseInfo{mediationAdapterClassName=" + mediationAdapterClassName + "}";
    }
}
