package kh.android.dir.api;

import kh.android.dir.DirConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The client of the app's server, on the base URL that DirConfig.getServerUrl() gives.
 */
public class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();

    private String baseUrl;
    private APIInterface service;

    public static ApiClient getInstance() {
        return INSTANCE;
    }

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
}
