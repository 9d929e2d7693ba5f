// Part of the Google Play Billing stand-in (see BillingClient): a purchase the store reports.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }

    private final String sku;
    private final int state;
    private final String token;
    boolean acknowledged;

    /**
     * This takes plain fields, while the library's Purchase is built from the purchase JSON and
     * its signature.
     */
    public Purchase(String sku, int state, boolean acknowledged, String token) {
        this.sku = sku;
        this.state = state;
        this.acknowledged = acknowledged;
        this.token = token;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return state;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Purchase(" + sku + ", state " + state + ")";
    }
}
