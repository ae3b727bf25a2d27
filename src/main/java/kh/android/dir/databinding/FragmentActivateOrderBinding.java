/*
 * Binding that exposes the order text field of its layout, looked up once by id.
 */
package kh.android.dir.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.android.dir.R;

public class FragmentActivateOrderBinding extends ViewDataBinding {
    public final EditText order;

    public FragmentActivateOrderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // findViewById yields null if the layout lacks R.id.order.
        order = root.findViewById(R.id.order);
    }
}
