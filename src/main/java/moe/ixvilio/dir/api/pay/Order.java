/*
 * Gson fills the fields from the JSON keys given in the annotations. A key missing from the JSON
 * leaves type at 0, meaning none, and the strings at null.
 */
package moe.ixvilio.dir.api.pay;

import com.google.gson.annotations.SerializedName;

/**
 * The order that bought the full version: how it was paid (0 none, 1 Google Play, 2 and 3
 * Alipay, 4 redeem code, 5 store), its number, transaction and e-mail.
 */
public class Order {
    @SerializedName("type")
    private int type;
    @SerializedName("order")
    private String order;
    @SerializedName("transaction")
    private String transaction;
    @SerializedName("email")
    private String email;

    public int getType() {
        return type;
    }

    public String getOrder() {
        return order;
    }

    public String getTransaction() {
        return transaction;
    }

    public String getEmail() {
        return email;
    }
}
