/*
 * Shows the price of the "filter_scheduling" in-app product on UpgradeActivity. run hands a
 * SkuQuery and a listener to the application's billing client; when the first returned entry
 * matches, the listener writes the price into mPrice and swaps the progress bar for it. A
 * mismatched entry or an empty list shows a non-cancelable error dialog whose OK button finishes
 * the activity. A null list leads to another activity.queryPrice call or, once queryAttempts
 * reaches 5, hides the price container.
 */
package billing.purchase;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appcompat.app.AlertController;

import app.dialog.AlertDialogCompat;

import billing.BillingStatus;
import billing.SkuQuery;
import billing.SkuQueryListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.ixtato.mistify.R;
import com.ixtato.mistify.activities.UpgradeActivity;
import com.ixtato.mistify.application.MistifyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Each run builds a fresh query and listener, so it can be run again for another attempt.
 */
public class PriceQueryTask implements Runnable {

    public final UpgradeActivity activity;

    public PriceQueryTask(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        final List<String> purchaseBundleList = new ArrayList<>();
        purchaseBundleList.add("filter_scheduling");
        final List<String> skuList = new ArrayList<>(purchaseBundleList);
        // Unlike the purchase flow, the client comes from the billingManager field of
        // MistifyApplication.instance, not from BillingManager.getInstance.
        final BillingClient billingClient = MistifyApplication.instance.billingManager.billingClient;

        // Build SKU details builder

        SkuQuery params = new SkuQuery();
        params.skuType = "inapp";
        params.skus = skuList;
        // run returns once the listener is handed over; the label, dialogs and retries below all
        // happen inside the callback, which ignores billingResult1.
        billingClient.b(params, new SkuQueryListener() {
            @Override
            public void onSkuQueryResult(BillingStatus billingResult1, List<SkuDetails> list) { // Process the result.

                if (list != null && list.size() > 0) {  // Check if API returns product details

                    SkuDetails details = list.get(0);
                    // Only the first entry is checked; a different sku gives the mismatch dialog
                    // and leaves the progress bar as it is.
                    if ("filter_scheduling".equals(details.getSku()))
                    {

                        // The label joins the "price" and "price_currency_code" fields with a
                        // space, e.g. "$0.99" and "USD" give "$0.99 USD", and the text is set
                        // before the label is made visible.
                        activity.mPrice.setText(String.format("%s %s", details.b.optString("price"), details.b.optString("price_currency_code")));

                        // INVISIBLE keeps the progress bar's space in the layout rather than
                        // removing it.
                        activity.mProgressBar.setVisibility(View.INVISIBLE);
                        activity.mPrice.setVisibility(View.VISIBLE);

                    } else {

                        int theme = AlertDialogCompat.resolveDialogTheme(activity, 0);
                        Context context = new ContextThemeWrapper(activity, AlertDialogCompat.resolveDialogTheme(activity, theme));
                        AlertController.AlertParams alertParams = new AlertController.AlertParams(context);
                        alertParams.mTitle = context.getText(R.string.dialog_title_error);
                        alertParams.mMessage = context.getText(R.string.error_message_product_ids_dont_match);
                        alertParams.mCancelable = false; // No back tap
                        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // With cancel disabled, OK is the only way out, and it both
                                // dismisses the dialog and finishes the activity.
                                dialog.dismiss();
                                activity.finish();
                            }
                        };
                        alertParams.mPositiveButtonText = context.getText(android.R.string.ok);
                        alertParams.mPositiveButtonListener = okListener;
                        AlertDialogCompat dialog = new AlertDialogCompat(context, theme);
                        alertParams.apply(dialog.alertController);
                        dialog.setCancelable(alertParams.mCancelable);
                        // mCancelable is false here, so outside-touch cancelling is not turned on.
                        if (alertParams.mCancelable) {
                            dialog.setCanceledOnTouchOutside(true);
                        }
                        dialog.setOnCancelListener(null);
                        dialog.setOnDismissListener(alertParams.mOnDismissListener);
                        DialogInterface.OnKeyListener keyListener = alertParams.mOnKeyListener;
                        if (keyListener != null) {
                            dialog.setOnKeyListener(keyListener);
                        }
                        dialog.show();
                    }

                } else {

                    if (list == null) { // Query failed (retry)

                        // While queryAttempts is below 5, activity.queryPrice is asked for another
                        // try, and this task never changes queryAttempts itself; at 5 or more the
                        // whole price container is hidden and no dialog is shown.
                        if (activity.queryAttempts < 5)
                            activity.queryPrice();
                        else
                            activity.mPriceContainer.setVisibility(View.GONE);

                    } else { // No products returned

                        // The empty-list dialog is only shown while the activity is not finishing;
                        // the mismatch dialog above has no such check.
                        if (!activity.isFinishing()) {

                            int theme = AlertDialogCompat.resolveDialogTheme(activity, 0);
                            Context context = new ContextThemeWrapper(activity, AlertDialogCompat.resolveDialogTheme(activity, theme));
                            AlertController.AlertParams alertParams = new AlertController.AlertParams(context);
                            alertParams.mTitle = context.getText(R.string.dialog_title_error);
                            alertParams.mMessage = context.getText(R.string.error_message_no_available_products_found);
                            alertParams.mCancelable = false; // No back tap
                            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                    // Same exit as the mismatch dialog: OK dismisses and finishes
                                    // the activity.
                                    activity.finish();
                                }
                            };
                            alertParams.mPositiveButtonText = context.getText(android.R.string.ok);
                            alertParams.mPositiveButtonListener = okListener;
                            AlertDialogCompat dialog = new AlertDialogCompat(context, theme);
                            alertParams.apply(dialog.alertController);
                            dialog.setCancelable(alertParams.mCancelable);
                            if (alertParams.mCancelable) {
                                dialog.setCanceledOnTouchOutside(true);
                            }
                            dialog.setOnCancelListener(null);
                            dialog.setOnDismissListener(alertParams.mOnDismissListener);
                            DialogInterface.OnKeyListener keyListener = alertParams.mOnKeyListener;
                            if (keyListener != null) {
                                dialog.setOnKeyListener(keyListener);
                            }
                            dialog.show();
                        }
                    }
                }
            }
        });
    }
}
