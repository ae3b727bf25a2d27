/*
 * Runs an OAuth sign-in in a web view and returns the authorization code to the caller. The
 * authorize page is loaded from the configured server URL; when a page navigates to
 * CALLBACK_PREFIX, the code is returned under EXTRA_CODE with RESULT_OK. Leaving through the up
 * button sets no result.
 */
package kh.android.dir.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.CookieManager;

import kh.android.dir.DirConfig;

public class GitHubOAuthActivity extends BaseWebViewActivity {
    private static final String CALLBACK_PREFIX = "https://callback.example/?code=";
    public static final String EXTRA_CODE = GitHubOAuthActivity.class.getName() + ".EXTRA_CODE";

    @Override
    public boolean shouldOverrideUrl(String url) {
        if (url.startsWith(CALLBACK_PREFIX)) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_CODE,
                    url.substring(CALLBACK_PREFIX.length())));
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Clearing cookies means an earlier web session is not reused on the sign-in page.
        CookieManager.getInstance().removeAllCookie();
        // The sign-in page is the server setting's stand-in for GitHub's.
        getWebView().loadUrl(DirConfig.getServerUrl() + "login/oauth/authorize" +
                "?client_id=" + "YOUR_GITHUB_CLIENT_ID");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
