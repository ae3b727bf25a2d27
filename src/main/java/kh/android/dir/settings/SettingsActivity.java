/*
 * Hosts one settings screen, chosen by a string key taken from the intent action or, when there is
 * none, from the EXTRA_FRAGMENT extra. The key maps to a fragment that also implements
 * TitledFragment, so one instance both fills main_content and supplies the action bar title. Null
 * or unknown keys fall back to the main settings screen. Only the "support" screen swaps the up
 * arrow for a white close icon, and selecting home acts as back.
 */
package kh.android.dir.settings;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.android.dir.R;
import kh.android.dir.app.BaseActivity;
import kh.android.dir.clean.PreventFragment;
import kh.android.dir.root.RootReplaceFragment;
import kh.android.dir.settings.fragments.DeveloperSettingsFragment;
import kh.android.dir.settings.fragments.MainSettingsFragment;
import kh.android.dir.settings.fragments.SupportSettingsFragment;
import kh.android.dir.dialog.TitledFragment;
import kh.android.dir.ui.fragment.settings.RuleSettingsFragment;
import kh.android.dir.ui.fragment.settings.UISettingsFragment;
import kh.android.dir.util.Logger;

public class SettingsActivity extends BaseActivity {

  /**
   * Read only when the intent has no action, so an action always takes precedence over this extra.
   */
  public static final String EXTRA_FRAGMENT = SettingsActivity.class.getName() + ".EXTRA_FRAGMENT";

  private static final String TAG = "SettingsActivity";
  private String action;

  @Override protected void onCreate(Bundle savedInstanceState) {
    action = getIntent().getAction();
    if (action == null) action = getIntent().getStringExtra(EXTRA_FRAGMENT);
    Logger.info(TAG, "onCreate -> " + action);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.settings_main_dashboard);

    // Every branch assigns the same instance to both variables; Java's definite-assignment rule
    // makes any new case set both before the code compiles.
    Fragment fragment;
    TitledFragment titledFragment;
    if (action != null) {
      switch (action) {
        case "rules":
          {
            RuleSettingsFragment page = new RuleSettingsFragment();
            fragment = page;
            titledFragment = page;
          }
          break;
        case "ui":
          {
            UISettingsFragment page = new UISettingsFragment();
            fragment = page;
            titledFragment = page;
          }
          break;
        case "support":
          {
            SupportSettingsFragment page = new SupportSettingsFragment();
            fragment = page;
            titledFragment = page;
          }
          break;
        case "developer":
          {
            DeveloperSettingsFragment page = new DeveloperSettingsFragment();
            fragment = page;
            titledFragment = page;
          }
          break;
        case "root_replace":
          {
            RootReplaceFragment page = new RootReplaceFragment();
            fragment = page;
            titledFragment = page;
          }
          break;
        case "prevent": {
          PreventFragment page = new PreventFragment();
          fragment = page;
          titledFragment = page;
          break;
        }
        // Unrecognized keys land here and get the same main screen as a null key.
        default:
        {
          MainSettingsFragment page = new MainSettingsFragment();
          fragment = page;
          titledFragment = page;
          break;
        }
      }
    } else {
      MainSettingsFragment page = new MainSettingsFragment();
      fragment = page;
      titledFragment = page;
    }
    // savedInstanceState is not checked, so every onCreate, including recreation, replaces the
    // content with a new fragment.
    FragmentTransaction t = getSupportFragmentManager().beginTransaction();
    t.replace(R.id.main_content, fragment);
    t.commit();
    // Requires the layout or theme to supply an action bar, because getSupportActionBar() is
    // dereferenced without a null check.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(titledFragment.getTitle(this));
    // Only the "support" screen gets the close drawable, tinted white.
    if (action != null && action.equals("support")) {
      Drawable close =
          DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.ic_close_black_24dp));
      DrawableCompat.setTint(close, Color.WHITE);
      getSupportActionBar().setHomeAsUpIndicator(close);
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The home arrow runs onBackPressed, and super is still called, so its return value is what
    // reports the item as handled.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }
}
