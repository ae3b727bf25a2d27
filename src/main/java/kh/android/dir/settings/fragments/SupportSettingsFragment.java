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

import e.c.a.e_2;
import e.c.a.f_2;

import app.android.dir.R;
import kh.android.dir.payment.BillingUtils;
import kh.android.dir.settings.cloud.CloudSettings;
import kh.android.dir.theme.widget.ThemedPreferenceFragment;
import kh.android.dir.dialog.TitledFragment;
import kh.android.dir.util.LogUtils;
import kh.android.dir.util.Prefs;
import kh.android.dir.util.SupportUtils;

import moe.ixvilio.dir.api.pay.Order;

/**
 * Support screen with the order entry, log sharing, contact and website links, and key_faq_
 * entries. Its menu item opens an update page.
 */
public class SupportSettingsFragment extends ThemedPreferenceFragment implements TitledFragment {

  private final e_2 logger = f_2.c("SupportFragment").a();

  static {
    String articleIdExtra = SupportSettingsFragment.class.getName() + ".EXTRA_SUPPORT_ARTICLE_ID";
  }

  @Override public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    g(R.xml.settings_help);
    Preference orderPref = a("key_order");
    PreferenceCategory pref = (PreferenceCategory) a("key_other");

    // The order entry gets a label and a click handler only when the app is unlocked and the order
    // type is not 0.
    if (!Prefs.isUnlocked()) {
      pref.e(orderPref);
    } else {
      Order order = BillingUtils.getOrder();
      // Types 2 and 3 share the Alipay label. Type 0 returns early, which also skips wiring
      // key_share_log below. Unlisted types get the click handler without a label.
      switch (order.getType()) {
        case 1:
          orderPref.a(a(R.string.license_buy_method_template,
              d(R.string.action_buy_google_play)));
          break;
        case 2:
        case 3:
          orderPref.a(a(R.string.license_buy_method_template,
              d(R.string.action_buy_alipay)));
          break;
        case 4:
          orderPref.a(a(R.string.license_buy_method_template,
              d(R.string.redeem)));
          break;
        case 5:
          orderPref.a(a(R.string.license_buy_method_template,
              d(R.string.store)));
          break;
        case 0:
          pref.e(orderPref);
          return;
      }
      orderPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        @Override public boolean onPreferenceClick(Preference preference) {
          AlertDialog.Builder builder = new AlertDialog.Builder(i());
          builder.b(R.string.settings_licence);
          builder.a(SupportUtils.fromHtml(a(R.string.license_view_template,
              order.getOrder(), order.getTransaction(), order.getEmail())));
          builder.c(android.R.string.ok, null);
          builder.a(android.R.string.copy, (dialog, which) -> {
            ClipboardManager clipboardManager = (ClipboardManager) i().getSystemService(Context.CLIPBOARD_SERVICE);
            // Only the order id is copied, not the transaction or email.
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, order.getOrder()));
          });
          builder.a(false);
          builder.c();
          // Returning false leaves the click unconsumed after the dialog is shown.
          return false;
        }
      });
    }
    a("key_share_log").setOnPreferenceClickListener(preference -> {
      try {
        a(Intent.createChooser(
            LogUtils.LogSharer.createShareIntent(q0()), d(R.string.support_share_logs)));
      } catch (Throwable t) {
        // A failure while logging is swallowed so the System.err fallback still runs. The click
        // counts as handled either way.
        try {
          logger.b("Share logs", t);
        } catch (Exception ignored) {

        }
        System.err.println("Unable to share logs, " + android.util.Log.getStackTraceString(t));
      }
      return true;
    });
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_check_update) {
      SupportUtils.IntentLauncher.start(q0(),
          new Intent(Intent.ACTION_VIEW, Uri.parse(
              CloudSettings.CloudConfig.getInstance().getBoolean("app_line_commercialize")
              ? "https://app.vendor.example/"
              : "https://app.author.example")), true);
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void c(Bundle savedInstanceState) {
    super.c(savedInstanceState);
    h(true);
  }

  @Override public boolean onPreferenceTreeClick(Preference preference) {
    String key = preference.n();
    logger.c("onPreferenceTreeClick -> " + key);
    // Keyless preferences bypass the switch.
    if (key == null || key.isEmpty()) return super.onPreferenceTreeClick(preference);
    switch (preference.n()) {
      case "key_contact":
        SupportUtils.IntentLauncher.start(i(),
            SupportUtils.buildFeedbackIntent(d(R.string.feedback_apps_title),
                SupportUtils.collectDeviceInfo(i()), new String[]{"support@vendor.example"}), true);
        break;
      case "key_telegram":
        SupportUtils.IntentLauncher.start(i(),
            new Intent(Intent.ACTION_VIEW, Uri.parse("https://chat.vendor.example/")), true);
        break;
      case "key_website":
        SupportUtils.IntentLauncher.start(i(),
            new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.author.example")), true);
        break;
      default:
        // Any key starting with key_faq_ opens a dialog built from that preference's own fields.
        // Other keys do nothing here.
        if (key.startsWith("key_faq_")) {
          AlertDialog.Builder builder = new AlertDialog.Builder(i());
          builder.b(preference.y());
          builder.a(preference.x());
          builder.c(android.R.string.ok, null);
          builder.c();
        }
        break;
    }
    return super.onPreferenceTreeClick(preference);
  }

  @Override public String getTitle(Context context) {
    return context.getString(R.string.settings_support);
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_help, menu);
  }
}
