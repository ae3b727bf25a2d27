package kh.android.dir.ui.activities;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.b.m;
import android.support.v7.app.e_2;
import android.view.MenuItem;

import kh.android.dir.R;
import kh.android.dir.theme.ThemeManager;
import kh.android.dir.util.DeviceInfo;
import kh.android.dir.util.Logger;
import kh.android.dir.ui.ThemeResolver;
import kh.android.dir.ui.fragments.ActionBarProvider;
import kh.android.dir.ui.fragments.settings.DeveloperSettingsFragment;
import kh.android.dir.ui.fragments.settings.FilesSettingsFragment;
import kh.android.dir.ui.fragments.settings.MainSettingsFragment;
import kh.android.dir.ui.fragments.settings.RootReplaceSettingsFragment;
import kh.android.dir.ui.fragments.settings.RulesSettingsFragment;
import kh.android.dir.ui.fragments.settings.SupportSettingsFragment;
import kh.android.dir.ui.fragments.settings.UiSettingsFragment;

public class SettingsActivity extends e_2 {
    private static final String fragmentExtraKey = SettingsActivity.class.getName() + ".EXTRA_FRAGMENT";
    private String fragmentName;

    public void showPage(int page) {
        ThemeResolver.setTheme(page);
        Bundle extra = new Bundle();
        // The current page name goes into the extra so onCreate can find it again under
        // ThemeManager.getExtraBundleKey() and reopen the same page.
        extra.putString(fragmentExtraKey, fragmentName);
        ThemeManager.applyTheme(page, this, extra);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fragmentName = getIntent().getAction();
        Bundle lastFragment = getIntent().getBundleExtra(ThemeManager.getExtraBundleKey());
        if (lastFragment != null) {
            // A bundle under ThemeManager's key overrides the intent action, even when it holds no
            // page name. In that case the main page is shown.
            fragmentName = lastFragment.getString(fragmentExtraKey);
        }
        Logger.debug(SettingsActivity.class.getSimpleName(), "onCreate -> " + fragmentName);

        super.onCreate(savedInstanceState);

        if (fragmentName != null && fragmentName.equals("support")) {
            if (!DeviceInfo.isDarkTheme()) {
                // setTheme must run before setContentView so the layout is inflated with this
                // style.
                setTheme(R.style.db);
            }
        }
        setContentView(R.layout.bj);

        m realFragment;
        // Switching on a null String throws NullPointerException, so null is handled separately.
        // Unknown names also fall back to the main page.
        if (fragmentName != null) {
            switch (fragmentName) {
                case "rules":
                    realFragment = new RulesSettingsFragment();
                    break;
                case "files":
                    realFragment = new FilesSettingsFragment();
                    break;
                case "ui":
                    realFragment = new UiSettingsFragment();
                    break;
                case "support":
                    realFragment = new SupportSettingsFragment();
                    break;
                case "developer":
                    realFragment = new DeveloperSettingsFragment();
                    break;
                case "root_replace":
                    realFragment = new RootReplaceSettingsFragment();
                    break;
                default:
                    realFragment = new MainSettingsFragment();
                    break;
            }
        } else {
            realFragment = new MainSettingsFragment();
        }
        e().a().b(R.id.fk, realFragment).b();

        f().a(true);
        // Only fragments implementing ActionBarProvider set the title; others leave it unchanged.
        if (realFragment instanceof ActionBarProvider) {
            f().a(((ActionBarProvider) realFragment).getActionBarTitle(SettingsActivity.this));
        }

        if (fragmentName != null && fragmentName.equals("support")) {
            Drawable icon = android.support.v4.d.a.a_2.g(android.support.v4.c.a_2.a(SettingsActivity.this, R.drawable.n));
            android.support.v4.d.a.a_2.a(icon, Color.WHITE);
            f().a(icon);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: // 返回
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
