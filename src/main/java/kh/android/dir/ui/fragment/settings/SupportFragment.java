/*
 * Shows the support screen: contact links, community and beta pages, rule submission, FAQ dialogs,
 * an order viewer and a licenses menu item. onCreate turns on the options menu, and
 * onCreateOptionsMenu inflates the entry that onOptionsItemSelected turns into a licenses dialog.
 * When the preferences are built, the order entry is kept only for unlocked users with a stored
 * order string. Clicks are dispatched on the preference key, and any key with the FAQ prefix gets
 * a generic dialog.
 */
package kh.android.dir.ui.fragment.settings;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import de.psdev.licensesdialog.LicensesDialog;

import kh.android.dir.DirApplicationLike;
import kh.android.dir.R;
import kh.android.dir.settings.cloud.CloudSettings;
import kh.android.dir.ui.fragment.SettingsFragment;
import kh.android.dir.util.Logger;
import kh.android.dir.util.Prefs;
import kh.android.dir.util.SupportUtils;
import kh.android.dir.util.Utils;

public class SupportFragment extends SettingsFragment {
    private boolean betaApplied = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the licenses action appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_support);

        /*
         * Hide order information in the free version or when no order is stored.
         */
        Preference preference = findPreference("key_order");
        // The cast requires the "key_other" entry to be a PreferenceCategory; the order entry is
        // removed from this category.
        PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("key_other");
        if (!Prefs.isUnlocked()) {
            preferenceCategory.removePreference(preference);
        } else {
            // An empty string, including a missing "Order" value, removes the entry the same way
            // the locked case does.
            final String orderText = DirApplicationLike.getPreferences().getString("Order", "");
            if (orderText.isEmpty()) {
                preferenceCategory.removePreference(preference);
            } else {
                preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        new AlertDialog.Builder(getContext())
                            .setTitle(R.string.your_order)
                            .setMessage(orderText)
                            .setPositiveButton(android.R.string.ok, null)
                            .setNegativeButton(android.R.string.copy, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Copies the order text that was read when the preferences
                                    // were built, not a fresh value.
                                    ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                    clipboardManager.setText(orderText);
                                }
                            })
                            .setCancelable(false)
                            .show();
                        // Returning false lets the click reach onPreferenceTreeClick, where the
                        // "key_order" key falls to the default case and, lacking the FAQ prefix,
                        // does nothing more.
                        return false;
                    }
                });
            }
        }
        if (!betaApplied && "stable".equals("beta")) {
            preferenceCategory.removePreference(preferenceCategory.findPreference("key_beta")); // Remove beta preference
            betaApplied = true;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_support, menu);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        Logger.debug("SupportFragment", "onPreferenceTreeClick -> " + preference.getKey());
        if (preference.getKey() != null && !preference.getKey().isEmpty()) {
            switch (preference.getKey()) {
                case "key_contact":
                    // Uses the cloud "MAIL" value read at click time, as on the main settings
                    // screen.
                    SupportUtils.IntentLauncher.start(getContext(), new Intent(Intent.ACTION_VIEW,
                            Uri.parse(CloudSettings.getValue("MAIL"))), true);
                    break;
                case "key_beta":
                    SupportUtils.IntentLauncher.start(getContext(), new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://beta.example/join")), true);
                    break;
                case "key_telegram":
                    // Opens a fixed community channel page in a viewer app.
                    SupportUtils.IntentLauncher.start(getContext(), new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://chat.example/channel")), true);
                    break;
                case "key_submit_rule":
                    // Tries the publishing app first. The web submission form is used when the
                    // package is not reported as installed, when it has no launch intent, or when
                    // starting its activity throws ActivityNotFoundException.
                    if (Utils.PackageUtil.isInstalled(getContext(), "com.example.publish")) {
                        try {
                            Intent intent = getContext().getPackageManager().getLaunchIntentForPackage("com.example.publish");
                            if (intent != null) {
                                startActivity(intent);
                            } else {
                                SupportUtils.IntentLauncher.start(getContext(), new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://rules.example/submit")), true);
                            }
                        } catch (ActivityNotFoundException ex) {
                            SupportUtils.IntentLauncher.start(getContext(), new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://rules.example/submit")), true);
                        }
                    } else {
                        SupportUtils.IntentLauncher.start(getContext(), new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://rules.example/submit")), true);
                    }
                    break;
                default:
                    // Any key starting with key_faq_ opens a dialog built from that preference's
                    // own getTitle() and getSummary() values, so a new FAQ entry needs only a matching key in the
                    // XML.
                    if (preference.getKey().startsWith("key_faq_")) {
                        new AlertDialog.Builder(getContext())
                                .setTitle(preference.getTitle())
                                .setMessage(preference.getSummary())
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    }
                    break;
            }
        }
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_licenses:
                // Builds the licenses dialog from the raw notices resource and adds the library's
                // own license to the list.
                new LicensesDialog.Builder(getContext())
                        .setNotices(R.raw.notices)
                        .setIncludeOwnLicense(true)
                        .build()
                        .show();
                break;
        }
        // The superclass result is returned even after the licenses dialog is shown.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.support);
    }
}
