/*
 * Binding of a layout whose root is the drawer; it exposes the drawer, the app bar and the
 * toolbar.
 */
package kh.android.dir.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import app.android.dir.R;

public class ActivityMainMaterialBinding extends ViewDataBinding {
    public final DrawerLayout drawerLayout;
    public final View appBar;
    public final Toolbar toolbar;

    public ActivityMainMaterialBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The cast requires the layout's root to be a DrawerLayout; otherwise construction throws
        // ClassCastException.
        drawerLayout = (DrawerLayout) root;
        appBar = root.findViewById(R.id.app_bar);
        toolbar = root.findViewById(R.id.toolbar);
    }
}
