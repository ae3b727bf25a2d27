package kh.android.dir.ui.fragment;

import androidx.appcompat.app.AppCompatDialogFragment;

import kh.android.dir.R;

/**
 * Makes every dialog this fragment shows use the FixedDialog style as its theme.
 */
public class FixedAppCompatDialogFragment extends AppCompatDialogFragment {
    @Override
    public int getTheme() {
        return R.style.FixedDialog;
    }
}
