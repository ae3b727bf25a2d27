// Stand-in for the data-binding runtime (androidx.databinding, not served): a binding holds its root view.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View root;
    protected final DataBindingComponent bindingComponent;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        this.bindingComponent = bindingComponent;
        // Ignores localFieldCount, which sizes the library's field listeners.
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
