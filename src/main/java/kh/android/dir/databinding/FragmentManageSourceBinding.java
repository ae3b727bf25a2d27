/*
 * Exposes the source and count texts and the sync button, which ManageSourceFragment fills and
 * wires.
 */
package kh.android.dir.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.android.dir.R;

public class FragmentManageSourceBinding extends ViewDataBinding {
    public final TextView source;
    public final TextView count;
    public final Button sync;

    public FragmentManageSourceBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Each lookup happens once here, so ManageSourceFragment uses the fields directly without
        // searching the view tree.
        source = root.findViewById(R.id.source);
        count = root.findViewById(R.id.count);
        sync = root.findViewById(R.id.sync);
    }
}
