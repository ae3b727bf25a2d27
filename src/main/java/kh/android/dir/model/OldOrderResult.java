/*
 * Gson model for the result of the pay/check call. It carries the order id, whether payment went
 * through, and the transaction id. Each field is bound to its JSON key through @SerializedName.
 */
package kh.android.dir.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class OldOrderResult {
    @SerializedName("order")
    private String order;
    @SerializedName("pay")
    private boolean pay;
    @SerializedName("transaction")
    private String transaction;

    public String getOrder() {
        return order;
    }

    public String getTransaction() {
        return transaction;
    }

    public boolean isPay() {
        return pay;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    /**
     * Gives a readable form for logging; the field order differs from the declaration order.
     */
    @Override
    public String toString() {
        return "OldOrderResult{" +
                "pay=" + pay +
                ", transaction='" + transaction + '\'' +
                ", order='" + order + '\'' +
                '}';
    }
}
