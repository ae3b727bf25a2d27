/*
 * Declares the Retrofit endpoints for the app's server: config fetch, payment QR and order checks,
 * and update info, each reply wrapped in Result.
 */
package moe.ixvilio.dir.api;

import a.b.p;

import java.util.List;
import java.util.Map;

import moe.ixvilio.dir.api.model.UpdateInfo;
import moe.ixvilio.dir.api.pay.Order;
import moe.ixvilio.dir.api.pay.PayQr;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 与服务端交互的接口
 */
public interface APIInterface {

    /**
     * Only this method returns a Retrofit Call, which the caller must run with execute or enqueue;
     * its config values are untyped Objects.
     */
    @GET("config/get")
    Call<Result<Map<String, Object>>> getConfigs();

    /**
     * 获取支付二维码
     */
    @POST("pay/yz")
    p<Result<PayQr>> getPayQr();

    /**
     * 检查订单
     */
    @POST("pay/check")
    p<Result<Order>> checkOrder(@Query("order") String orderId);

    /**
     * 获取app更新信息
     */
    @GET("update/get")
    p<Result<List<UpdateInfo>>> getUpdateInfo();
}
