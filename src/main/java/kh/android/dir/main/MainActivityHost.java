/*
 * Callbacks through which the main fragment reaches its activity's toolbar, action bars, drawer
 * and header; setMainFragment registers the fragment with the host.
 */
package kh.android.dir.main;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The activity that hosts MainFragment.
 */
public interface MainActivityHost {
    Toolbar getToolbar();

    void setMainFragment(MainFragment fragment);

    ActionBar getAppBar();

    ActionBar getTitleBar();

    DrawerLayout getDrawerLayout();

    /** -1 for the main screen's header, another value while the clean content covers it. */
    void setHeaderMode(int mode);
}
