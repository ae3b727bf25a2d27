/*
 * Tests the rule detail screen against the local test server. The author and vote count load from
 * the server. An up vote from a signed-out user first opens GitHubOAuthActivity, and the vote goes
 * through once the sign-in result is handed back. A stored rule with a written file fills the
 * type, folder and size lines, and tapping the author row mails the served address. The vote
 * helper calls ApiClient directly to check how the server totals votes from several users.
 */
package kh.android.dir.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

import rx.Observable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import kh.android.dir.R;
import kh.android.dir.Rx;
import kh.android.dir.TestServer;
import kh.android.dir.api.ApiClient;
import kh.android.dir.model.Rule;
import kh.android.dir.model.VoteStats;
import kh.android.dir.util.CleannerTest;
import kh.android.dir.util.account.Session;
import server.DirServer;

@RunWith(RobolectricTestRunner.class)
public class RuleDetailActivityTest {
    /**
     * Reads a view's text; it throws ClassCastException if the id does not belong to a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAuthorAndVotesAfterSigningInWithGitHub() throws Exception {
        DirServer server = TestServer.start();
        try {
            Rule rule = new Rule();
            rule.setTitle("Crash dump");
            rule.setDir("/crash.log");
            RuleDetailActivity activity = Robolectric.buildActivity(RuleDetailActivity.class,
                    new Intent().putExtra(RuleDetailActivity.EXTRA_RULE, rule)).setup().get();
            Rx.idleUntil(() -> text(activity, R.id.author_name_text).contains("alice"));
            Rx.idleUntil(() -> text(activity, R.id.vote_count).equals("0"));

            // While signed out, the up button starts the sign-in screen for a result instead of
            // voting.
            activity.findViewById(R.id.up_button).performClick();
            Rx.idleUntil(() -> true);
            ShadowActivity.IntentForResult oauth = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(GitHubOAuthActivity.class.getName(), oauth.intent.getComponent().getClassName());

            ActivityController<GitHubOAuthActivity> page = Robolectric.buildActivity(GitHubOAuthActivity.class, oauth.intent).setup();
            // The authorize URL is built on the test server's port, which shows that the sign-in
            // page is served by the configured server.
            assertEquals("http://localhost:" + server.port() + "/login/oauth/authorize?client_id=YOUR_GITHUB_CLIENT_ID",
                    shadowOf(page.get().getWebView()).getLastLoadedUrl());
            // True means the page handles the redirect carrying a code itself, and it finishes
            // with a result that the next call passes back to the detail screen.
            assertTrue(page.get().shouldOverrideUrl("https://callback.example/?code=demo-code"));
            // Robolectric does not route results between activities, so the sign-in page's result
            // code and intent are passed back by hand.
            shadowOf(activity).receiveResult(oauth.intent, shadowOf(page.get()).getResultCode(),
                    shadowOf(page.get()).getResultIntent());
            Rx.idleUntil(Session::isLoggedIn);
            // The account name comes from the test server's answer to the code in the redirect.
            assertEquals("demo", Session.getAccount().getName());

            // Now signed in, the same button sends the vote, and the count goes from 0 to 1.
            activity.findViewById(R.id.up_button).performClick();
            Rx.idleUntil(() -> text(activity, R.id.vote_count).equals("1"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void showsTypeFolderAndSizeLinesAndMailsTheServedAuthor() throws Exception {
        DirServer server = TestServer.start();
        try {
            // A 2048-byte file under the rule's folder shows as 2 kB, a share of storage too small
            // to round above 0%.
            CleannerTest.write("crash.log/a.bin", 2048);
            Rule rule = CleannerTest.storeRule("Crash dump", "/crash.log", false, false);
            // The mode change is not saved; it reaches the screen only through the rule passed in
            // the intent extra.
            rule.setMode(Rule.MODE_LOG);
            RuleDetailActivity activity = Robolectric.buildActivity(RuleDetailActivity.class,
                    new Intent().putExtra(RuleDetailActivity.EXTRA_RULE, rule)).setup().get();
            Rx.idleUntil(() -> text(activity, R.id.size_text).startsWith("Size:"));
            assertEquals("Type: Logs", text(activity, R.id.mode_text));
            assertEquals("Folder: /crash.log", text(activity, R.id.base_dir_text));
            assertEquals("Size: 2 kB, 0% of the storage used", text(activity, R.id.size_text));

            Rx.idleUntil(() -> text(activity, R.id.email_text).equals("alice@dir.example"));
            activity.findViewById(R.id.author_row).performClick();
            // The author row starts a wrapping intent, and the mail intent is read from its
            // EXTRA_INTENT.
            Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("mailto:alice@dir.example", mail.getDataString());
        } finally {
            server.stop();
        }
    }

    /**
     * vote's return type is not Observable<Object>, so it is cast through Observable<?>, which
     * needs the unchecked warning suppressed.
     */
    @SuppressWarnings("unchecked")
    private static int vote(int userId, String vote) {
        List<Object> events = Rx.await((Observable<Object>) (Observable<?>) ApiClient.getInstance().vote("/crash.log", userId, vote));
        // The first event is expected to be the VoteStats for the rule, and its total is returned.
        return ((VoteStats) events.get(0)).getTotalNumber();
    }

    @Test
    public void voteTotalIsUpVotesLessDownVotes() throws Exception {
        DirServer server = TestServer.start();
        try {
            // User 1 up gives 1, user 2 down gives 0, and user 2 withdrawing gives 1 again, so
            // each user holds a single vote that a later call replaces.
            assertEquals(1, vote(1, String.valueOf(VoteStats.VOTE_UP)));
            assertEquals("one up, one down (the screen sends VOTE_DOWN)", 0, vote(2, String.valueOf(VoteStats.VOTE_DOWN)));
            assertEquals("a withdrawn vote counts for nothing", 1, vote(2, String.valueOf(VoteStats.VOTE_NONE)));
        } finally {
            server.stop();
        }
    }
}
