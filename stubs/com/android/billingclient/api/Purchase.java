// Stand-in for the store client's Purchase, read from its JSON as the store stand-in writes it:
// orderId, packageName, productIds, purchaseTime, purchaseState (1 purchased, 2 pending),
// purchaseToken, acknowledged.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lacks getOriginalJson, getQuantity and isAutoRenewing, which Play Billing's Purchase has; the
 * JSON shows only through toString.
 */
public final class Purchase {
    private final String json;
    private final String signature;
    private final JSONObject fields;
    private final ArrayList<String> products = new ArrayList<String>();

    public Purchase(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        fields = new JSONObject(json);
        JSONArray ids = fields.getJSONArray("productIds");
        for (int i = 0; i < ids.length(); i++) {
            products.add(ids.getString(i));
        }
    }

    public String getOrderId() {
        return fields.optString("orderId");
    }

    public String getPackageName() {
        return fields.optString("packageName");
    }

    public long getPurchaseTime() {
        return fields.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return fields.optString("purchaseToken");
    }

    public int getPurchaseState() {
        return fields.optInt("purchaseState");
    }

    public boolean isAcknowledged() {
        return fields.optBoolean("acknowledged");
    }

    public String getSignature() {
        return signature;
    }

    public ArrayList<String> getSkus() {
        return products;
    }

    public List<String> getProducts() {
        return products;
    }

    @Override
    public String toString() {
        return "Purchase " + json;
    }
}
