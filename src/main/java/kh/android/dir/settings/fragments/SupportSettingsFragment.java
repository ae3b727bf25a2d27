/*
 * Help and support screen loaded from R.xml.settings_help. A license entry appears only for
 * unlocked users; its summary comes from the purchase type and a click opens a dialog with the
 * order details. Other entries share logs, send feedback, open the chat or website, or show an FAQ
 * answer in a dialog. An options menu adds a check-update action whose target page depends on a
 * cloud config flag.
 */
package kh.android.dir.settings.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import app.android.dir.R;
import kh.android.dir.payment.BillingUtils;
import kh.android.dir.settings.cloud.config.CloudConfig;
import kh.android.dir.theme.widget.ThemedPreferenceFragment;
import kh.android.dir.dialog.TitledFragment;
import kh.android.dir.util.LogUtils;
import kh.android.dir.util.Prefs;
import kh.android.dir.util.SupportUtils;
import kh.android.dir.util.Logger;

import moe.ixvilio.dir.api.pay.Order;

public class SupportSettingsFragment extends ThemedPreferenceFragment implements TitledFragment {

  private static final String TAG = "SupportFragment";

  static {
    String articleIdExtra = SupportSettingsFragment.class.getName() + ".EXTRA_SUPPORT_ARTICLE_ID";
  }

  @Override public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    addPreferencesFromResource(R.xml.settings_help);
    // key_order sits inside the key_other category, so it has to be removed through that category
    // and not through the screen.
    Preference orderPref = findPreference("key_order");
    PreferenceCategory pref = (PreferenceCategory) findPreference("key_other");

    if (!Prefs.isUnlocked()) {
      pref.removePreference(orderPref);
    } else {
      // The order is read once and captured by the listener below, so the dialog shows the values
      // from when the screen was built.
      Order order = BillingUtils.getOrder();
      // Types 2 and 3 share the Alipay label. Type 0 removes the entry. Unlisted types get the
      // click handler without a label.
      switch (order.getType()) {
        case 1:
          orderPref.setSummary(getString(R.string.license_buy_method_template,
              getString(R.string.action_buy_google_play)));
          break;
        case 2:
        case 3:
          orderPref.setSummary(getString(R.string.license_buy_method_template,
              getString(R.string.action_buy_alipay)));
          break;
        case 4:
          orderPref.setSummary(getString(R.string.license_buy_method_template,
              getString(R.string.redeem)));
          break;
        case 5:
          orderPref.setSummary(getString(R.string.license_buy_method_template,
              getString(R.string.store)));
          break;
        case 0:
          pref.removePreference(orderPref);
          break;
      }
      // The dialog shows the order id, transaction and email through license_view_template as
      // HTML. It cannot be canceled, so only its buttons close it.
      orderPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        @Override public boolean onPreferenceClick(Preference preference) {
          AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
          builder.setTitle(R.string.settings_licence);
          builder.setMessage(SupportUtils.fromHtml(getString(R.string.license_view_template,
              order.getOrder(), order.getTransaction(), order.getEmail())));
          builder.setNeutralButton(android.R.string.ok, null);
          builder.setPositiveButton(android.R.string.copy, (dialog, which) -> {
            ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copy puts just the order id on the clipboard as plain text with a null label.
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, order.getOrder()));
          });
          builder.setCancelable(false);
          builder.show();
          // Returning false leaves the click unconsumed by this listener, so the preference's
          // normal click handling continues.
          return false;
        }
      });
    }
    findPreference("key_share_log").setOnPreferenceClickListener(preference -> {
      // Any Throwable from building or starting the chooser is caught, so a failed share never
      // crashes the screen and the handler still returns true.
      try {
        startActivity(Intent.createChooser(
            LogUtils.LogSharer.createShareIntent(requireContext()), getString(R.string.support_share_logs)));
      } catch (Throwable t) {
        // The logger call has its own guard so a failure inside it cannot escape, and the stack
        // trace is always printed to stderr either way.
        try {
          Logger.error(TAG, "Share logs", t);
        } catch (Exception ignored) {

        }
        System.err.println("Unable to share logs, " + android.util.Log.getStackTraceString(t));
      }
      return true;
    });
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The cloud config boolean "app_line_commercialize" picks which of the two update pages the
    // link opens.
    if (item.getItemId() == R.id.action_check_update) {
      SupportUtils.IntentLauncher.start(requireContext(),
          new Intent(Intent.ACTION_VIEW, Uri.parse(
              CloudConfig.getInstance().getBoolean("app_line_commercialize")
              ? "https://app.vendor.example/"
              : "https://app.author.example")), true);
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override public boolean onPreferenceTreeClick(Preference preference) {
    String key = preference.getKey();
    Logger.info(TAG, "onPreferenceTreeClick -> " + key);
    // Same null and empty guard as in the main settings screen, since switching on a null key
    // would throw.
    if (key == null || key.isEmpty()) return super.onPreferenceTreeClick(preference);
    switch (preference.getKey()) {
      case "key_contact":
        SupportUtils.IntentLauncher.start(getActivity(),
            SupportUtils.buildFeedbackIntent(getString(R.string.feedback_apps_title),
                SupportUtils.collectDeviceInfo(getActivity()), new String[]{"support@vendor.example"}), true);
        break;
      case "key_telegram":
        SupportUtils.IntentLauncher.start(getActivity(),
            new Intent(Intent.ACTION_VIEW, Uri.parse("https://chat.vendor.example/")), true);
        break;
      case "key_website":
        SupportUtils.IntentLauncher.start(getActivity(),
            new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.author.example")), true);
        break;
      default:
        // Any key with the "key_faq_" prefix gets a dialog showing the preference's own title and
        // summary, so a new FAQ entry needs only the XML; other unlisted keys do nothing here.
        if (key.startsWith("key_faq_")) {
          AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
          builder.setTitle(preference.getTitle());
          builder.setMessage(preference.getSummary());
          builder.setNeutralButton(android.R.string.ok, null);
          builder.show();
        }
        break;
    }
    return super.onPreferenceTreeClick(preference);
  }

  @Override public String getTitle(Context context) {
    return context.getString(R.string.settings_support);
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // This menu supplies the action_check_update item handled above, and onCreate's
    // setHasOptionsMenu(true) is what makes this method get called.
    inflater.inflate(R.menu.menu_help, menu);
  }
}
