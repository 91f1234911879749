/*
 * Process-wide wrapper around a Play Billing client for a single in-app product, whose id comes
 * from the fullId string resource. Creating it starts the connection. When setup succeeds, it
 * loads the product's details to prepare the purchase flow and price, then replays existing
 * purchases. handlePurchase acknowledges unacknowledged purchases and marks MyLab as the full
 * version. startBuy launches the flow prepared after setup, so it has an effect only after the
 * product details have arrived.
 */
package com.evdavik.lenorman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

public class BillingHelper {
    private final BillingClient billingClient;
    private static BillingHelper mBillingHelper;
    BillingFlowParams billingFlowParams;

    public static BillingHelper get(Context ctx) {
        // Lazily creates the single instance. The context given on the first call is kept for the
        // instance's lifetime.
        if(mBillingHelper == null)
            mBillingHelper = new BillingHelper(ctx);

        return mBillingHelper;
    }

    private BillingHelper(Context ctx) {
        final Context context = ctx;

        billingClient = BillingClient.newBuilder(ctx)
                .setListener(new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult,
                                               List<Purchase> list) {
                    // Updates with no purchase list are ignored.
                    if(list == null)
                        return;

                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Only the first purchase in the list is handled.
                        for (int i = 0; i < 1; i++)
                            handlePurchase(list.get(i), context);
                    }
                }
            }).enablePendingPurchases().build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if(billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    connectDone(context);
                    // Purchases already owned are handled on every successful connection, so the
                    // full flag is restored for returning buyers.
                    List<Purchase> purchases = queryPurchases();
                    for (int i = 0; i < purchases.size(); i++)
                        handlePurchase(purchases.get(i), context);
                }
            }
            @Override
            public void onBillingServiceDisconnected() {}
        });
    }

    private List<Purchase> queryPurchases() {
        return billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
    }

    private void handlePurchase(Purchase purchase, Context ctx) {
        final Context context = ctx;

        AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // Sets the full flag again once the acknowledgement succeeds.
                        MyLab.get(context).setFullVersion(context, true);
                    }
            }
        };

        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Only unacknowledged purchases are acknowledged.
            if(!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
            }

            // Any purchase in the PURCHASED state unlocks the full version immediately, without
            // waiting for the acknowledgement result.
            MyLab.get(context).setFullVersion(context, true);
        }
    }

    private void connectDone(Context ctx) {
        final Context context = ctx;
        final List<String> skuList = new ArrayList<>();
        skuList.add(context.getString(R.string.fullId));
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        // The callback builds billingFlowParams from the first returned details and publishes
        // their price to MyLab. Until it runs, billingFlowParams stays null.
        billingClient.querySkuDetailsAsync(params.build(), ((billingResult, list) -> {
            billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(list.get(0))
                    .build();

            MyLab.get(context).setPrice(list.get(0).getPrice());
        }));
    }

    public void startBuy(Activity activity) {
        // Replaces the activity's intent with an empty one, so later getIntent calls on it see no
        // extras.
        activity.setIntent(new Intent());

        try {
            billingClient.launchBillingFlow(activity, billingFlowParams);
        } catch (NullPointerException ignored) {}
    }
}
