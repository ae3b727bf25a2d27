/*
 * Wraps the Retrofit service of the app's server. getService() builds that service for the current
 * server URL, and each public call passes the Result-wrapped answer through unwrap, which
 * subscribes on the IO scheduler, delivers on the main thread and turns a non-success code into an
 * error.
 */
package kh.android.dir.api;

import java.io.IOException;

import kh.android.dir.DirConfig;
import java.util.List;

import kh.android.dir.model.CanaryStatus;
import kh.android.dir.model.Charge;
import kh.android.dir.model.GitHubAccount;
import kh.android.dir.model.OldOrderResult;
import kh.android.dir.model.Result;
import kh.android.dir.model.Rule;
import kh.android.dir.model.RuleAuthor;
import kh.android.dir.model.VoteStats;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The client of the app's server, on the base URL that DirConfig.getServerUrl() gives.
 */
public class ApiClient {
    /**
     * Created eagerly when the class loads; getInstance() always returns this one.
     */
    private static final ApiClient INSTANCE = new ApiClient();

    /**
     * The URL the current service was built for, compared with the preference to decide whether to
     * rebuild.
     */
    private String baseUrl;
    private APIInterface service;

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that concurrent callers never build two services or see service and baseUrl
     * out of step. Example: server_url changes from one URL to another; the next call finds the
     * mismatch and builds a new service, while Observables made earlier keep the old one. Retrofit
     * rejects a base URL whose path does not end in "/".
     */
    public synchronized APIInterface getService() {
        String url = DirConfig.getServerUrl();
        if (service == null || !url.equals(baseUrl)) {
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(APIInterface.class);
            baseUrl = url;
        }
        return service;
    }

    /**
     * Each method reads getService() when its Observable is made, not when it is subscribed; the
     * request itself is sent only on subscription.
     */
    public Observable<VoteStats> vote(String dir, int userId, String vote) {
        return unwrap(getService().doVote(dir, userId, vote));
    }

    public Observable<VoteStats> getVoteStats(String dir, int userId) {
        return unwrap(getService().getVoteStats(dir, userId));
    }

    public Observable<RuleAuthor> getRuleAuthor(String dir) {
        return unwrap(getService().getAuthor(dir));
    }

    public Observable<GitHubAccount> signInGitHub(String code) {
        return unwrap(getService().signInGitHub(code));
    }

    public Observable<List<Rule>> getRules() {
        return unwrap(getService().getRuleList());
    }

    public Observable<Integer> getRuleCount() {
        return unwrap(getService().getRuleCount());
    }

    public Observable<CanaryStatus> getCanaryStatus() {
        return unwrap(getService().getCanaryStatus());
    }

    public Observable<CanaryStatus> setCanaryJoin(boolean join) {
        return unwrap(getService().joinCanary(join));
    }

    public Observable<Charge> requestCharge() {
        return unwrap(getService().createOrder());
    }

    public Observable<OldOrderResult> checkOrder(String orderId, String oldUid) {
        return unwrap(getService().checkOrder(orderId, oldUid));
    }

    /** The data of a successful Result, on the main thread; another code is an error with the server's text. */
    private static <T> Observable<T> unwrap(Observable<Result<T>> call) {
        // subscribeOn moves the blocking Retrofit call off the subscriber's thread, and observeOn
        // then hands data and errors to the main thread, so subscribers may touch views.
        return call.flatMap(result -> result.getCode() == Result.CODE_SUCCESS ? Observable.just(result.getData())
                        : Observable.<T>error(new IOException(result.getToast())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
