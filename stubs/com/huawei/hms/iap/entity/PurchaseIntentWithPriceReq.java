/*
 * Each setter stores its value for the matching getter, except setSdkChannel and
 * setServiceCatalog, which drop it in this stub, unlike the HMS class, which keeps both.
 */
package com.huawei.hms.iap.entity;

/** Stand-in for the HMS IAP purchase request with the price given by the app. */
public class PurchaseIntentWithPriceReq {
    private String country;
    private String currency;
    private String developerPayload;
    private int priceType;
    private String productName;
    private String amount;
    private String productId;

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setSdkChannel(String sdkChannel) {
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setServiceCatalog(String serviceCatalog) {
    }

    public String getCountry() {
        return country;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getProductName() {
        return productName;
    }

    public String getAmount() {
        return amount;
    }

    public String getProductId() {
        return productId;
    }
}
