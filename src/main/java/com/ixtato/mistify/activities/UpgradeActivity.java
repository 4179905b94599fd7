/*
 * Shows the upgrade screen and starts a price query as soon as it is created; the buy button opens
 * BillingActivity. Each query passes a new PriceQueryTask, holding this activity, to
 * billingManager.startConnection. The task fills the public price views.
 */
package com.ixtato.mistify.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtato.mistify.R;
import com.ixtato.mistify.application.MistifyApplication;

import billing.purchase.PriceQueryTask;

/**
 * Tells what the upgrade unlocks, shows its price through PriceQueryTask and opens the purchase
 * flow (BillingActivity).
 */
public class UpgradeActivity extends Activity {

    public TextView mPrice;
    public ProgressBar mProgressBar;
    public View mPriceContainer;
    /**
     * Counts queries started on this screen: 0 before onCreate, 1 after the first queryPrice call.
     */
    public int queryAttempts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        setTitle(R.string.upgrade_title);
        mPrice = findViewById(R.id.upgrade_price);
        mProgressBar = findViewById(R.id.upgrade_progress);
        mPriceContainer = findViewById(R.id.upgrade_price_container);
        findViewById(R.id.upgrade_buy_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UpgradeActivity.this, BillingActivity.class));
            }
        });
        queryPrice();
    }

    /** One more price query; PriceQueryTask calls this again after a failed query. */
    public void queryPrice() {
        // Incremented before the connection starts, so the task already sees this attempt counted.
        queryAttempts++;
        MistifyApplication.instance.billingManager.startConnection(new PriceQueryTask(this), 1);
    }
}
