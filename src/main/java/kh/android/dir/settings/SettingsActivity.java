package kh.android.dir.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import e.c.a.e_2;
import e.c.a.f_2;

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

/**
 * Hosts a single settings screen, chosen from the intent, in R.id.main_content. The action bar
 * title comes from that same fragment.
 */
public class SettingsActivity extends BaseActivity {

  public static final String EXTRA_FRAGMENT = SettingsActivity.class.getName() + ".EXTRA_FRAGMENT";

  private final e_2 logger = f_2.c("SettingsActivity").a();
  private String action;

  @Override protected void onCreate(Bundle savedInstanceState) {
    // The intent action wins. EXTRA_FRAGMENT is read only when the action is null.
    action = getIntent().getAction();
    if (action == null) action = getIntent().getStringExtra(EXTRA_FRAGMENT);
    logger.c("onCreate -> " + action);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.settings_main_dashboard);

    Fragment fragment;
    TitledFragment fragment_;
    // Each branch assigns one instance to both locals, so the hosted fragment and the title source
    // always match. Unknown keys and a missing key both fall back to MainSettingsFragment.
    if (action != null) {
      switch (action) {
        case "rules":
          {
            RuleSettingsFragment _fragment = new RuleSettingsFragment();
            fragment = _fragment;
            fragment_ = _fragment;
          }
          break;
        case "ui":
          {
            UISettingsFragment _fragment = new UISettingsFragment();
            fragment = _fragment;
            fragment_ = _fragment;
          }
          break;
        case "support":
          {
            SupportSettingsFragment _fragment = new SupportSettingsFragment();
            fragment = _fragment;
            fragment_ = _fragment;
          }
          break;
        case "developer":
          {
            DeveloperSettingsFragment _fragment = new DeveloperSettingsFragment();
            fragment = _fragment;
            fragment_ = _fragment;
          }
          break;
        case "root_replace":
          {
            RootReplaceFragment _fragment = new RootReplaceFragment();
            fragment = _fragment;
            fragment_ = _fragment;
          }
          break;
        case "prevent": {
          PreventFragment _fragment = new PreventFragment();
          fragment = _fragment;
          fragment_ = _fragment;
          break;
        }
        default:
        {
          MainSettingsFragment _fragment = new MainSettingsFragment();
          fragment = _fragment;
          fragment_ = _fragment;
          break;
        }
      }
    } else {
      MainSettingsFragment _fragment = new MainSettingsFragment();
      fragment = _fragment;
      fragment_ = _fragment;
    }
    FragmentTransaction t = getSupportFragmentManager().beginTransaction();
    t.replace(R.id.main_content, fragment);
    t.commit();
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(fragment_.getTitle(this));
    // Only the "support" screen gets the close drawable. The -1 passed with it is 0xFFFFFFFF as an
    // ARGB int.
    if (action != null && action.equals("support")) {
      Drawable close =
          DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.ic_close_black_24dp));
      DrawableCompat.setTint(close, -1);
      getSupportActionBar().setHomeAsUpIndicator(close);
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Home is treated like back. The item is still passed on to the superclass afterwards.
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }
}
