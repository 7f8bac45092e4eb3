// Stand-in for the Amazon Appstore IAP SDK's FulfillmentResult (no Amazon store is reachable here).
package com.amazon.device.iap.model;

public enum FulfillmentResult
{
    FULFILLED,
    UNAVAILABLE
}
