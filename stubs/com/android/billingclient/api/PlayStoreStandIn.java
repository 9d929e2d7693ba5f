// Part of the Google Play Billing stand-in: what the store would hold. It starts and stays empty;
// only a test's own call fills it (a purchase the user owns, product details the store lists, or a
// purchase flow that the user completes).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class PlayStoreStandIn {
    static final List<Purchase> purchases = new ArrayList<>();
    static final List<SkuDetails> skuDetails = new ArrayList<>();
    static SkuDetails lastFlow;
    static BillingClient lastClient;

    private PlayStoreStandIn() {
    }

    static String typeOf(String sku) {
        return sku.startsWith("premium_monthly") || sku.equals("premium_yearly") ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
    }

    public static void reset() {
        purchases.clear();
        skuDetails.clear();
        lastFlow = null;
        lastClient = null;
    }

    public static void addPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    public static void addSkuDetails(SkuDetails details) {
        skuDetails.add(details);
    }

    /** Product details of the last purchase flow that was launched, or null. */
    public static SkuDetails lastLaunchedFlow() {
        return lastFlow;
    }

    /** The user pays in the last launched flow: the purchase is owned and its client is told. */
    public static void completeLastFlow(Purchase purchase) {
        purchases.add(purchase);
        List<Purchase> bought = new ArrayList<>();
        bought.add(purchase);
        lastClient.listener.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""), bought);
    }
}
