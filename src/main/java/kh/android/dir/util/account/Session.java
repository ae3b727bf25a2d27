/*
 * Stores the account as Gson JSON under one key and parses it again on every read. Storing null
 * writes the text "null", which reads back as null, so that signs the user out.
 */
package kh.android.dir.util.account;

import com.google.gson.Gson;

import kh.android.dir.DirConfig;
import kh.android.dir.model.GitHubAccount;

/**
 * The signed-in GitHub account, kept in the preferences.
 */
public class Session {
    private static final String KEY_ACCOUNT = "github_account";

    public static GitHubAccount getAccount() {
        String json = DirConfig.getPreferences().getString(KEY_ACCOUNT, null);
        return json == null ? null : new Gson().fromJson(json, GitHubAccount.class);
    }

    public static boolean isLoggedIn() {
        return getAccount() != null;
    }

    public static void setAccount(GitHubAccount account) {
        DirConfig.getPreferences().edit().putString(KEY_ACCOUNT, new Gson().toJson(account)).apply();
    }
}
