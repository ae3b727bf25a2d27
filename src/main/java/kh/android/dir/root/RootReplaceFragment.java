/*
 * Settings page with static content, inflated through data binding, whose title for TitledFragment
 * hosts comes from a string resource.
 */
package kh.android.dir.root;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.android.dir.R;
import kh.android.dir.databinding.SettingRootReplaceBinding;
import kh.android.dir.dialog.TitledFragment;

/**
 * The settings page that tells about replacing folders with root.
 */
public class RootReplaceFragment extends Fragment implements TitledFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        SettingRootReplaceBinding binding = DataBindingUtil.inflate(inflater, R.layout.setting_root_replace, container, false);
        return binding.getRoot();
    }

    @Override
    public String getTitle(Context context) {
        // Resolved from the caller's context, so the title follows that context's language.
        return context.getString(R.string.settings_root_replace);
    }
}
