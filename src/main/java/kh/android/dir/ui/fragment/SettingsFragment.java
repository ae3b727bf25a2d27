/*
 * Abstract themed preference screen whose subclasses supply a title for a given Context, as
 * TitledFragment requires.
 */
package kh.android.dir.ui.fragment;

import android.content.Context;

import kh.android.dir.dialog.TitledFragment;
import kh.android.dir.theme.widget.ThemedPreferenceFragment;

public abstract class SettingsFragment extends ThemedPreferenceFragment implements TitledFragment {
    public abstract String getTitle(Context context);
}
