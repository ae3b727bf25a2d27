/*
 * Retrofit service contract for the backend. Each endpoint is a relative path, and every response
 * body is wrapped in Result, so callers check its code before using data. Most methods return
 * RxJava Observables. checkPiracyWhitelist returns a plain Call instead, which does nothing until
 * it is executed or enqueued. Parameters always go in the query string, including on POST
 * requests.
 */
package kh.android.dir.api;

import java.util.List;
import java.util.Map;

import kh.android.dir.model.CanaryStatus;
import kh.android.dir.model.Charge;
import kh.android.dir.model.GitHubAccount;
import kh.android.dir.model.OldOrderResult;
import kh.android.dir.model.OldRule;
import kh.android.dir.model.Result;
import kh.android.dir.model.Rule;
import kh.android.dir.model.RuleAuthor;
import kh.android.dir.model.Status;
import kh.android.dir.model.UpdateInfo;
import kh.android.dir.model.VoteStats;

import retrofit2.http.Query;

import rx.Observable;

public interface APIInterface {
    @retrofit2.http.GET("status")
    Observable<Result<Status>> getStatus();
    @retrofit2.http.GET("config/get")
    Observable<Result<Map<String, Object>>> getConfigs();
    @retrofit2.http.GET("rules/get")
    Observable<Result<List<Rule>>> getRuleList();
    @retrofit2.http.GET("rules/old")
    Observable<Result<List<OldRule>>> getOldRules();
    @retrofit2.http.GET("rules/count")
    Observable<Result<Integer>> getRuleCount();
    @retrofit2.http.GET("update/get")
    Observable<Result<List<UpdateInfo>>> getUpdateInfo();
    /**
     * The query names are case-sensitive on the wire: "Dir" and "UserID" here differ from the
     * lowercase "dir" used by getAuthor.
     */
    @retrofit2.http.GET("vote/get")
    Observable<Result<VoteStats>> getVoteStats(@Query("Dir") String dir, @Query("UserID") int userId);
    @retrofit2.http.GET("rules/author")
    Observable<Result<RuleAuthor>> getAuthor(@Query("dir") String dir);
    /**
     * Returns a Retrofit Call rather than an Observable, so the caller chooses synchronous execute
     * or asynchronous enqueue.
     */
    @retrofit2.http.GET("piracy/whitelist")
    retrofit2.Call<Result<Boolean>> checkPiracyWhitelist(@Query("uid") String uid);
    @retrofit2.http.GET("rule/canary/status")
    Observable<Result<CanaryStatus>> getCanaryStatus();

    @retrofit2.http.POST("pay")
    Observable<Result<Charge>> createOrder();
    /**
     * Both values are sent as query parameters of the POST, not as a form or JSON body.
     */
    @retrofit2.http.POST("pay/check")
    Observable<Result<OldOrderResult>> checkOrder(@Query("order") String orderId, @Query("old") String oldUid);

    /**
     * Casts a vote and returns the updated VoteStats in the same response.
     */
    @retrofit2.http.POST("vote/do")
    Observable<Result<VoteStats>> doVote(@Query("Dir") String dir, @Query("UserID") int userId, @Query
            ("Vote") String vote);
    /**
     * Retrofit writes the boolean into the query as "true" or "false".
     */
    @retrofit2.http.POST("rule/canary/join")
    Observable<Result<CanaryStatus>> joinCanary(@Query("join") boolean join);

    @retrofit2.http.POST("user/github/sign_in")
    Observable<Result<GitHubAccount>> signInGitHub(@Query("code") String code);
}
