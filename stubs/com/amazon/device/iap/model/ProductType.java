// Stand-in for the Amazon Appstore IAP SDK's ProductType (no Amazon store is reachable here).
package com.amazon.device.iap.model;

public enum ProductType
{
    CONSUMABLE,
    ENTITLED,
    SUBSCRIPTION
}
