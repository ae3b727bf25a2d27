package kh.android.dir.dialog;

import androidx.appcompat.app.AppCompatDialogFragment;

import app.android.dir.R;

/**
 * Its w0 always returns R.style.FixedDialog.
 */
public class FixedDialogFragment extends AppCompatDialogFragment {

    @Override
    public int w0() {
        return R.style.FixedDialog;
    }
}
