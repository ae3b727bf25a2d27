/*
 * Data-binding class that keeps only the layout root; it exposes no views and observes no fields.
 */
package kh.android.dir.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityAddSourceBinding extends ViewDataBinding {
    public ActivityAddSourceBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
