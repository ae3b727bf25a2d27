/*
 * Shows the rule source, opens SyncFragment as a dialog when the sync button is tapped, and
 * recounts the stored rules when a "sync" fragment result arrives.
 */
package kh.android.dir.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import org.litepal.crud.DataSupport;

import app.android.dir.R;
import kh.android.dir.DirConfig;
import kh.android.dir.databinding.FragmentManageSourceBinding;
import kh.android.dir.model.Rule;
import kh.android.dir.rules.sync.progress.SyncFragment;

/**
 * The rule-source screen: the server rules come from, the stored rule count, and the sync that
 * SyncFragment shows.
 */
public class ManageSourceFragment extends Fragment {
    private FragmentManageSourceBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_manage_source, container, false);
        binding.source.setText(getString(R.string.source_server, DirConfig.getServerUrl()));
        // The dialog goes to the child fragment manager, which is where the result listener below
        // is registered.
        binding.sync.setOnClickListener(v -> new SyncFragment().show(getChildFragmentManager(), "sync"));
        // Tied to the view lifecycle, so the listener is removed when the view is destroyed and
        // never touches a stale binding.
        getChildFragmentManager().setFragmentResultListener("sync", getViewLifecycleOwner(), (key, result) -> showCount());
        showCount();
        return binding.getRoot();
    }

    private void showCount() {
        // Loads every stored Rule row through LitePal and shows the size of the list.
        binding.count.setText(getString(R.string.source_rule_count, DataSupport.findAll(Rule.class).size()));
    }
}
