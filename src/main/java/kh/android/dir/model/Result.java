/*
 * Generic envelope for every API response. It holds a numeric code, a typed data payload and an
 * optional toast message. Callers read code first, because the payload's meaning depends on it.
 */
package kh.android.dir.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Result<E> {
    /**
     * The codes are not contiguous: 7 to 10 are unused, and CODE_TOAST is 11.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_EXCEPTION = 1;
    public static final int CODE_EXITS = 2;
    public static final int CODE_PERMISSION_DENIED = 3;
    public static final int CODE_PARAM_ERROR = 4;
    public static final int CODE_INTENTORY_MISSING = 5;
    public static final int CODE_INTEGRAL_MISSING = 6;
    public static final int CODE_TOAST = 11;

    @SerializedName("code")
    private int code = 0;

    @SerializedName("data")
    private E data;

    @SerializedName("toast")
    private String toast;

    public Result() {
    }

    public Result(E data) {
        this.data = data;
    }

    public Result(int code) {
        this.code = code;
    }

    /**
     * Built as a raw type so an Exception can sit in data whatever E is. getData on such a Result
     * returns that Exception, so code must be checked before casting data.
     */
    public static Result createException(Exception e) {
        Result r = new Result(CODE_EXCEPTION);
        r.data = e;
        return r;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public E getData() {
        return data;
    }

    public void setData(E data) {
        this.data = data;
    }

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    @Override
    public String toString() {
        return "trumeet.dir.server.Result{" +
                "code=" + code +
                ", data=" + data +
                ", toast=" + toast +
                '}';
    }
}
