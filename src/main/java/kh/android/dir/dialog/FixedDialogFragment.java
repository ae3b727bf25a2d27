/*
 * Base for dialog fragments whose dialogs should use one fixed theme instead of the default.
 */
package kh.android.dir.dialog;

import androidx.appcompat.app.AppCompatDialogFragment;

import app.android.dir.R;

/**
 * Its getTheme always returns R.style.FixedDialog.
 */
public class FixedDialogFragment extends AppCompatDialogFragment {

    @Override
    public int getTheme() {
        return R.style.FixedDialog;
    }
}
