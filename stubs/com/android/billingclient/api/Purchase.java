// Stand-in for Play Billing's Purchase: one purchase as the store's JSON.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {
    public final JSONObject c;

    public Purchase(String json) throws JSONException {
        this.c = new JSONObject(json);
    }

    /** The purchased product ids. */
    public ArrayList<String> a() {
        ArrayList<String> skus = new ArrayList<>();
        JSONArray ids = c.optJSONArray("productIds");
        for (int i = 0; i < ids.length(); i++) skus.add(ids.optString(i));
        return skus;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + c;
    }
}
