// Stand-in for LeanCloud's query (com.avos.avoscloud, not served), backed by stubs/server: it sends the class
// name, the equality conditions, skip and limit as LeanCloud's REST query (GET 1.1/classes/<class>), and keeps
// answers in memory for CACHE_ELSE_NETWORK. The server is the app's server setting: the "server_url" preference,
// else the app's string resource "server_url".
package com.avos.avoscloud;

import android.app.ActivityThread;
import android.app.Application;
import android.net.Uri;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AVQuery<T extends AVObject> {
    public enum CachePolicy {
        IGNORE_CACHE, CACHE_ELSE_NETWORK
    }

    private static final Map<String, Object[]> CACHE = new HashMap<>();

    private final String className;
    private final Map<String, Object> where = new LinkedHashMap<>();
    private int skip;
    private int limit = 100;
    private CachePolicy cachePolicy = CachePolicy.IGNORE_CACHE;
    private long maxCacheAge;

    public AVQuery(String className) {
        this.className = className;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        where.put(key, value);
        return this;
    }

    public AVQuery<T> skip(int skip) {
        this.skip = skip;
        return this;
    }

    public AVQuery<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public AVQuery<T> setCachePolicy(CachePolicy cachePolicy) {
        this.cachePolicy = cachePolicy;
        return this;
    }

    public AVQuery<T> setMaxCacheAge(long maxCacheAge) {
        this.maxCacheAge = maxCacheAge;
        return this;
    }

    public T getFirst() throws AVException {
        limit = 1;
        List<T> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    @SuppressWarnings("unchecked")
    public List<T> find() throws AVException {
        Application app = ActivityThread.currentApplication();
        String server = PreferenceManager.getDefaultSharedPreferences(app).getString("server_url",
                app.getString(app.getResources().getIdentifier("server_url", "string", app.getPackageName())));
        String url = Uri.parse(server).buildUpon().appendEncodedPath("1.1/classes/" + className)
                .appendQueryParameter("where", new Gson().toJson(where))
                .appendQueryParameter("skip", String.valueOf(skip))
                .appendQueryParameter("limit", String.valueOf(limit)).build().toString();
        synchronized (CACHE) {
            Object[] cached = CACHE.get(url);
            if (cachePolicy == CachePolicy.CACHE_ELSE_NETWORK && cached != null
                    && System.currentTimeMillis() - (Long) cached[0] <= maxCacheAge) {
                return (List<T>) cached[1];
            }
        }
        List<T> result = new ArrayList<>();
        try {
            // Sends no application id or key headers, which LeanCloud's SDK adds to every request
            // it makes.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != 200) {
                // The HTTP status becomes the error code here, with a fixed message; LeanCloud's
                // SDK reports the code and error text from the response body.
                throw new AVException(connection.getResponseCode(), "Query " + className + " failed");
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                JsonObject body = new Gson().fromJson(reader, JsonObject.class);
                List<Map<String, Object>> objects = new Gson().fromJson(body.get("results"),
                        new TypeToken<List<Map<String, Object>>>() { }.getType());
                for (Map<String, Object> fields : objects) {
                    result.add((T) new AVObject(fields));
                }
            }
        } catch (IOException e) {
            throw new AVException(100, e.toString());
        }
        synchronized (CACHE) {
            CACHE.put(url, new Object[]{System.currentTimeMillis(), result});
        }
        return result;
    }
}
