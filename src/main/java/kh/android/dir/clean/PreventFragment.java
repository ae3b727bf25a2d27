/*
 * Settings page with static content. It inflates its layout through data binding and gives
 * TitledFragment hosts its title from a string resource.
 */
package kh.android.dir.clean;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.android.dir.R;
import kh.android.dir.databinding.SettingPreventBinding;
import kh.android.dir.dialog.TitledFragment;

/**
 * The settings page that tells how cleaned folders are kept from coming back.
 */
public class PreventFragment extends Fragment implements TitledFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        SettingPreventBinding binding = DataBindingUtil.inflate(inflater, R.layout.setting_prevent, container, false);
        return binding.getRoot();
    }

    @Override
    public String getTitle(Context context) {
        // Resolved from the caller's context, so the title follows that context's locale.
        return context.getString(R.string.settings_prevent);
    }
}
