// Stand-in for Play Billing's ProductDetailsParams; the app builds none (BillingFlowParams.f stays empty), so it has no members.
package com.android.billingclient.api;

public final class c_2 {
}
