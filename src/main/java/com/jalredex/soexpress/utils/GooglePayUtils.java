/*
 * pay connects to Play. A successful setup leads to querySku, which fetches the details for
 * productId. launch then opens the purchase screen on the UI thread. Play reports the result to
 * onPurchasesUpdated, which routes it to succeed or error. Every outcome goes through deliver,
 * whose finished flag lets only the first one reach the listener. The flag is never cleared, so an
 * instance serves one purchase.
 */
package com.jalredex.soexpress.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.jalredex.soexpress.R;

import java.util.Collections;
import java.util.List;

/**
 * One Google Play purchase of productId ("inapp" or "subs"). The listener hears exactly once:
 * onSuccess with the purchase token of a completed purchase, or onError with a message for
 * anything else, including Play being unavailable. Only a purchase that Play reports as
 * PURCHASED for this product counts as paid. One-time products are consumed afterwards so they
 * can be bought again; subscriptions are acknowledged.
 */
public class GooglePayUtils implements PurchasesUpdatedListener {

    /**
     * Both methods are called on the main thread, through deliver.
     */
    public interface MyListener {
        void onSuccess(String purchaseToken);

        void onError(String msg);
    }

    private final Activity activity;
    private final MyListener listener;
    private final String orderNo;
    private final String productId;
    /**
     * Sent with the details query, and it decides consume versus acknowledge in succeed. Any value
     * other than INAPP is handled as a subscription.
     */
    private final String productType;
    private BillingClient billingClient;
    /**
     * Read and written only inside the synchronized deliver.
     */
    private boolean finished;

    public GooglePayUtils(Activity activity, MyListener listener, String orderNo, String productId, String productType) {
        this.activity = activity;
        this.listener = listener;
        this.orderNo = orderNo;
        this.productId = productId;
        this.productType = productType;
    }

    public void pay() {
        if (activity == null) {
            return;
        }
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySku();
                } else {
                    fail(result);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect at any stage becomes a failure with the SERVICE_DISCONNECTED code.
                // If an outcome was already delivered, deliver drops it.
                fail(null);
            }
        });
    }

    private void querySku() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(productId))
                .setType(productType)
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    fail(result);
                    return;
                }
                SkuDetails details = null;
                if (list != null) {
                    // The query asks only for productId, but the match is still checked. If
                    // several match, the last one wins.
                    for (SkuDetails d : list) {
                        if (productId.equals(d.getSku())) {
                            details = d;
                        }
                    }
                }
                // An OK response that lacks the product gets its own message rather than a code.
                if (details == null) {
                    error(activity.getString(R.string.utils_product_not_found));
                    return;
                }
                launch(details);
            }
        });
    }

    private void launch(final SkuDetails details) {
        // launchBillingFlow has to run on the UI thread, and the details callback may arrive on
        // another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setSkuDetails(details)
                        .setObfuscatedAccountId(String.valueOf(UserUtils.getUserId()));
                if (!TextUtils.isEmpty(orderNo)) {
                    builder.setObfuscatedProfileId(orderNo);
                }
                BillingResult result = billingClient.launchBillingFlow(activity, builder.build());
                // An immediate refusal fails here. When the launch succeeds, the purchase result
                // arrives later in onPurchasesUpdated.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    fail(result);
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int code = result.getResponseCode();
        if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            error(activity.getString(R.string.utils_pay_canceled));
            return;
        }
        // An OK response with a null list is also treated as a failure.
        if (code != BillingClient.BillingResponseCode.OK || purchases == null) {
            fail(result);
            return;
        }
        // Only the first purchase that contains productId decides the outcome. If none matches,
        // the loop ends and fail is called with the OK result, giving the failure message with
        // code 0.
        for (Purchase purchase : purchases) {
            if (!purchase.getSkus().contains(productId)) {
                continue;
            }
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                succeed(purchase);
            } else {
                // A purchase that is not PURCHASED, such as a pending one, is neither consumed nor
                // acknowledged here.
                error(activity.getString(R.string.utils_pay_pending));
            }
            return;
        }
        fail(result);
    }

    private void succeed(final Purchase purchase) {
        final String token = purchase.getPurchaseToken();
        // The listener is told of success before consume or acknowledge runs, and their results do
        // not change it.
        boolean delivered = deliver(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(token);
            }
        });
        if (!delivered) {
            // The caller already heard an error, so the purchase is left unconsumed for Play to
            // report again.
            return;
        }
        if (BillingClient.SkuType.INAPP.equals(productType)) {
            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(),
                    new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult result, String purchaseToken) {
                            // The connection is closed whatever the consume result.
                            billingClient.endConnection();
                        }
                    });
        } else if (!purchase.isAcknowledged()) {
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build(),
                    new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult result) {
                            billingClient.endConnection();
                        }
                    });
        } else {
            // An already acknowledged subscription needs no call, so the connection closes at
            // once.
            billingClient.endConnection();
        }
    }

    /** A failure reported by Play; result is null when the service disconnected. */
    private void fail(BillingResult result) {
        // A disconnect has no result, so it borrows SERVICE_DISCONNECTED and the message still
        // carries a code.
        int code = result == null ? BillingClient.BillingResponseCode.SERVICE_DISCONNECTED : result.getResponseCode();
        String msg = activity.getString(R.string.utils_pay_failed, code);
        // Play's debug text, when present, follows the formatted message after ": ".
        if (result != null && !TextUtils.isEmpty(result.getDebugMessage())) {
            msg += ": " + result.getDebugMessage();
        }
        error(msg);
    }

    private void error(final String msg) {
        // The connection is closed whether or not this error was the one delivered.
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onError(msg);
            }
        });
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    /** Runs the first outcome only, on the main thread; false when an outcome was given before. */
    private synchronized boolean deliver(Runnable outcome) {
        // The flag is set before the outcome is posted. A second caller on another thread sees it
        // even while the first outcome is still queued for the main thread.
        if (finished) {
            return false;
        }
        finished = true;
        // runOnUiThread runs the outcome at once when already on the main thread, and otherwise
        // posts it.
        activity.runOnUiThread(outcome);
        return true;
    }
}
