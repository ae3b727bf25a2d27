/*
 * Builds a centred TextView in code and sets its text from the string resource id in the "text"
 * argument.
 */
package kh.android.dir.main;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * A plain screen of the navigation graph that shows the string its "text" argument names.
 */
public class TextFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        text.setGravity(Gravity.CENTER);
        // requireArguments() throws when no arguments were set; a missing "text" key gives 0,
        // which setText rejects as no resource.
        text.setText(requireArguments().getInt("text"));
        return text;
    }
}
