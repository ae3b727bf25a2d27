/*
 * Starts the stub server on a port the system picks and stores its URL under the default
 * preferences' server_url key, so app code reading that setting reaches it; the caller must stop
 * the returned server.
 */
package kh.android.dir;

import androidx.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Paths;

import server.DirServer;

/** Starts stubs/server on a free localhost port and points the app's server setting at it. */
public final class TestServer {
    private TestServer() {
    }

    public static DirServer start() throws IOException {
        // Port 0 asks the system for a free port; server.port() reports the one actually bound.
        DirServer server = DirServer.start(0, Paths.get("stubs/server/data.json"));
        // commit writes synchronously, so the URL is in place before start returns.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", "http://localhost:" + server.port() + "/").commit();
        return server;
    }
}
