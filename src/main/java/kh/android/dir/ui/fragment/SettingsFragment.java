package kh.android.dir.ui.fragment;

import android.content.Context;
import android.support.v7.preference.PreferenceFragmentCompat;

public abstract class SettingsFragment extends PreferenceFragmentCompat {
    /**
     * Each subclass supplies its own title, resolved with the given context.
     */
    public abstract String getTitle(Context context);
}
