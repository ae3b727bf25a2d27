/*
 * Base activity that styles every subclass with the theme that ThemeResolver picks.
 */
package kh.android.dir.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import kh.android.dir.theme.ThemeManager;
import kh.android.dir.ui.ThemeResolver;

/**
 * An activity in the theme the user chose.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate so the theme is in place before the window and views are
        // created.
        ThemeManager.applyTheme(this, ThemeResolver.getTheme());
        super.onCreate(savedInstanceState);
    }
}
