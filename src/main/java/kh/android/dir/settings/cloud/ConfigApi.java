/*
 * Enum singleton that fetches the server config synchronously and turns every failure into an
 * IOException.
 */
package kh.android.dir.settings.cloud;

import java.io.IOException;
import java.util.Map;

import kh.android.dir.api.ApiClient;
import kh.android.dir.model.Result;

/**
 * Fetches the config from the server.
 */
public enum ConfigApi {
    INSTANCE;

    public Map<String, Object> fetchConfig() throws IOException {
        Result<Map<String, Object>> result;
        try {
            // Blocks the calling thread, since getConfigs() is not moved to another scheduler
            // here; RxJava errors, including an empty stream, arrive as RuntimeException.
            result = ApiClient.getInstance().getService().getConfigs().toBlocking().first();
        } catch (RuntimeException e) {
            throw new IOException("Fetch config", e);
        }
        if (result == null || result.getCode() != Result.CODE_SUCCESS || result.getData() == null) {
            throw new IOException("Fetch config: " + result);
        }
        return result.getData();
    }
}
