/*
 * Stores a single purchase order as JSON in the default preferences under "order", and reads it
 * back as an Order with Gson.
 */
package kh.android.dir.payment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import kh.android.dir.DirConfig;

import moe.ixvilio.dir.api.pay.Order;

public class BillingUtils {
    /** The stored order of the purchase, or an order of type 0 when there is none. */
    public static Order getOrder() {
        String json = DirConfig.getPreferences().getString("order", null);
        return json == null ? new Order() : new Gson().fromJson(json, Order.class);
    }

    /** Keeps the order of a purchase where getOrder() reads it. */
    public static void saveOrder(int type, String order, String transaction) {
        JsonObject json = new JsonObject();
        // getOrder() parses this with Gson, so these property names must match Order's serialized
        // names.
        json.addProperty("type", type);
        json.addProperty("order", order);
        json.addProperty("transaction", transaction);
        // Saving a new order replaces the earlier one.
        DirConfig.getPreferences().edit().putString("order", json.toString()).apply();
    }
}
