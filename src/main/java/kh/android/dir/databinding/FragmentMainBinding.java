/*
 * Binding of the main screen layout. It keeps the reveal layout, the button, the cleaned_text view
 * and the container, and tints the button from an AppHolder.
 */
package kh.android.dir.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.android.dir.R;
import kh.android.dir.core.AppHolder;
import kh.android.dir.ui.widgets.WidgetTint;

import me.yugy.github.reveallayout.RevealLayout;

public class FragmentMainBinding extends ViewDataBinding {
    public final RevealLayout revealLayout;
    public final FloatingActionButton fab;
    public final TextView cleanedText;
    public final ViewGroup mainContainer;

    public FragmentMainBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is ViewDataBinding's count of observed fields for this binding.
        super(bindingComponent, root, 1);
        revealLayout = root.findViewById(R.id.reveal_layout);
        fab = root.findViewById(R.id.fab);
        cleanedText = root.findViewById(R.id.cleaned_text);
        mainContainer = root.findViewById(R.id.main_container);
    }

    /** The layout's variable: the floating button takes the holder's accent colour. */
    public void setAppHolder(AppHolder appHolder) {
        // Reads the colour only at call time; a later change to the preference shows only after
        // another setAppHolder call.
        WidgetTint.apply(fab, appHolder.getAccentColor());
    }
}
