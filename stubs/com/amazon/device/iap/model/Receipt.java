// Stand-in for the Amazon Appstore IAP SDK's Receipt: a purchase held for the user
// (no Amazon store is reachable here).
package com.amazon.device.iap.model;

import java.util.Date;

public final class Receipt
{
    private final String receiptId;
    private final String sku;
    private final ProductType productType;
    private final Date purchaseDate;

    public Receipt(String receiptId, String sku, ProductType productType, Date purchaseDate)
    {
        this.receiptId = receiptId;
        this.sku = sku;
        this.productType = productType;
        this.purchaseDate = purchaseDate;
    }

    public String getReceiptId()
    {
        return receiptId;
    }

    public String getSku()
    {
        return sku;
    }

    public ProductType getProductType()
    {
        return productType;
    }

    @Override
    public String toString()
    {
        return "Receipt{receiptId=" + receiptId + ", sku=" + sku + ", type=" + productType
                + ", purchaseDate=" + purchaseDate.getTime() + "}";
    }
}
