/*
 * The activity inflates its layout through data binding and makes the bound toolbar the action
 * bar. It then schedules the cloud config sync and registers a CloudSettings lifecycle observer.
 * MainFragment registers itself through setMainFragment, and from then on tint, error, back and
 * cloud-flag calls are forwarded to it. Until it registers, every one of those calls is quietly
 * dropped.
 */
package kh.android.dir.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;

import app.android.dir.R;
import kh.android.dir.databinding.ActivityMainMaterialBinding;
import kh.android.dir.main.MainActivityHost;
import kh.android.dir.main.MainFragment;
import kh.android.dir.settings.cloud.CloudSettings;

/**
 * The launcher: a toolbar and a drawer around the navigation host, whose start is MainFragment.
 * It starts the cloud config sync and refreshes what the cloud flags decide when it arrives.
 */
public class MDMainActivity extends AppCompatActivity implements MainActivityHost {
    /**
     * Set in onCreate; the toolbar, app bar and drawer getters depend on it, so they must not run
     * before onCreate.
     */
    private ActivityMainMaterialBinding binding;
    /**
     * Null until the fragment calls setMainFragment, which is why every forward checks it first.
     */
    private MainFragment mainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main_material);
        setSupportActionBar(binding.toolbar);
        CloudSettings.scheduleConfigSync();
        // The observer follows this activity's lifecycle. Its callback may fire before the
        // fragment has registered, and then that refresh is skipped.
        getLifecycle().addObserver(new CloudSettings(this, () -> {
            if (mainFragment != null) {
                mainFragment.refreshCloudFlags();
            }
        }));
    }

    @Override
    public Toolbar getToolbar() {
        return binding.toolbar;
    }

    @Override
    public void setMainFragment(MainFragment fragment) {
        mainFragment = fragment;
    }

    @Override
    public ActionBar getAppBar() {
        return getSupportActionBar();
    }

    @Override
    public ActionBar getTitleBar() {
        // Same action bar as getAppBar; both names hand out the one support action bar.
        return getSupportActionBar();
    }

    @Override
    public DrawerLayout getDrawerLayout() {
        return binding.drawerLayout;
    }

    /** The header lies flat on the clean content and is raised over the main screen. */
    @Override
    public void setHeaderMode(int mode) {
        // Only mode -1 raises the header, using the header_elevation dimension. Any other value,
        // for example 0 or 1, gives elevation 0.
        binding.appBar.setElevation(mode == -1 ? getResources().getDimension(R.dimen.header_elevation) : 0);
    }

    /** The colour of the toolbar's title and icons over the content's message. */
    public void setForegroundColor(int color) {
        if (mainFragment != null) {
            mainFragment.setToolbarTint(color);
        }
    }

    public void showError(Throwable e) {
        if (mainFragment != null) {
            mainFragment.onError(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home icon opens the drawer from the start edge; returning true stops further
        // handling of the click.
        if (item.getItemId() == android.R.id.home) {
            binding.drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance, and a true answer from it means it used the back
        // press, so the activity stays open.
        if (mainFragment != null && mainFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
