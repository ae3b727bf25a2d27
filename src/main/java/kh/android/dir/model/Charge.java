/*
 * Gson fills orderNo from the server's "order_no" JSON field.
 */
package kh.android.dir.model;

import com.google.gson.annotations.SerializedName;

public class Charge {
    @SerializedName("order_no")
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }
}
