/*
 * Binding of a sync progress layout: it keeps the progress bar and tints it with the accent
 * colour.
 */
package kh.android.dir.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.android.dir.R;
import kh.android.dir.core.AppHolder;
import kh.android.dir.ui.widgets.WidgetTint;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class FragmentSyncBinding extends ViewDataBinding {
    public final MaterialProgressBar progressBar;

    public FragmentSyncBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is ViewDataBinding's count of observed fields for this binding.
        super(bindingComponent, root, 1);
        progressBar = root.findViewById(R.id.progress_bar);
    }

    /** The layout's variable: the progress bar takes the holder's accent colour. */
    public void setHolder(AppHolder holder) {
        // The tint uses the colour at the moment of the call; it stays unchanged unless setHolder
        // runs again.
        WidgetTint.apply(progressBar, holder.getAccentColor());
    }
}
