/*
 * Hosts one settings page, chosen by name, in a single fragment container. The name comes from the
 * launching intent's action, or from a bundle that showPage passes to ThemeManager when the theme
 * changes, so the same page can come back after the activity is recreated. onCreate resolves the
 * name before super.onCreate, applies a special theme for the support page, swaps in the matching
 * fragment and sets the action bar title and icon.
 */
package kh.android.dir.ui.activities;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;

import kh.android.dir.R;
import kh.android.dir.theme.ThemeManager;
import kh.android.dir.util.DeviceInfo;
import kh.android.dir.util.Logger;
import kh.android.dir.ui.ThemeResolver;
import kh.android.dir.dialog.TitledFragment;
import kh.android.dir.ui.fragment.settings.DeveloperOptionsFragment;
import kh.android.dir.ui.fragment.settings.FilesSettingsFragment;
import kh.android.dir.ui.fragment.settings.SettingsMainFragment;
import kh.android.dir.root.RootReplaceFragment;
import kh.android.dir.ui.fragment.settings.RuleSettingsFragment;
import kh.android.dir.ui.fragment.settings.SupportFragment;
import kh.android.dir.ui.fragment.settings.UISettingsFragment;

public class SettingsActivity extends AppCompatActivity {
    /**
     * The key is built from the class name, so it matches the key onCreate reads from
     * ThemeManager's bundle.
     */
    private static final String fragmentExtraKey = SettingsActivity.class.getName() + ".EXTRA_FRAGMENT";
    private String fragmentName;

    /**
     * Records the current page name in the bundle handed to ThemeManager.applyTheme, so onCreate
     * can restore that page when it receives the bundle.
     */
    public void showPage(int page) {
        ThemeResolver.setTheme(page);
        Bundle extra = new Bundle();
        extra.putString(fragmentExtraKey, fragmentName);
        ThemeManager.applyTheme(page, this, extra);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fragmentName = getIntent().getAction();
        Bundle lastFragment = getIntent().getBundleExtra(ThemeManager.getExtraBundleKey());
        // A name found in the theme bundle takes precedence over the intent action.
        if (lastFragment != null) {
            fragmentName = lastFragment.getString(fragmentExtraKey);
        }
        Logger.debug(SettingsActivity.class.getSimpleName(), "onCreate -> " + fragmentName);

        super.onCreate(savedInstanceState);

        if (fragmentName != null && fragmentName.equals("support")) {
            // The support theme is set only in light mode, and it must be set before
            // setContentView to take effect on the inflated layout.
            if (!DeviceInfo.isDarkTheme()) {
                setTheme(R.style.SupportTheme);
            }
        }
        setContentView(R.layout.activity_settings);

        Fragment realFragment;
        if (fragmentName != null) {
            // Any name not listed here, like a null name, opens the main settings page.
            switch (fragmentName) {
                case "rules":
                    realFragment = new RuleSettingsFragment();
                    break;
                case "files":
                    realFragment = new FilesSettingsFragment();
                    break;
                case "ui":
                    realFragment = new UISettingsFragment();
                    break;
                case "support":
                    realFragment = new SupportFragment();
                    break;
                case "developer":
                    realFragment = new DeveloperOptionsFragment();
                    break;
                case "root_replace":
                    realFragment = new RootReplaceFragment();
                    break;
                default:
                    realFragment = new SettingsMainFragment();
                    break;
            }
        } else {
            realFragment = new SettingsMainFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.settings_container, realFragment).commit();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only fragments implementing TitledFragment set the title; others leave it unchanged.
        if (realFragment instanceof TitledFragment) {
            getSupportActionBar().setTitle(((TitledFragment) realFragment).getTitle(SettingsActivity.this));
        }

        // On the support page, the up arrow is replaced by the ic_clean icon tinted white.
        if (fragmentName != null && fragmentName.equals("support")) {
            Drawable icon = DrawableCompat.wrap(ContextCompat.getDrawable(SettingsActivity.this, R.drawable.ic_clean));
            DrawableCompat.setTint(icon, Color.WHITE);
            getSupportActionBar().setHomeAsUpIndicator(icon);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: // 返回
                onBackPressed();
                break;
        }

        // The home case calls onBackPressed and still falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
