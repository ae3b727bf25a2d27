/*
 * Shows a non-dismissable dialog that reports the progress of a rules sync. Once the view exists,
 * onViewCreated hands this fragment to SyncController.start as its listener. The controller then
 * calls back into appendLog for colored log lines, setProgress for the bar and onSyncFinished at
 * the end. Each callback returns early when the fragment is detached. Finishing re-enables
 * dismissal and posts an empty "sync" fragment result to the parent manager.
 */
package kh.android.dir.rules.sync.progress;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import app.android.dir.R;
import kh.android.dir.core.AppHolder;
import kh.android.dir.databinding.FragmentSyncBinding;
import kh.android.dir.rules.sync.SyncController;
import kh.android.dir.dialog.FixedDialogFragment;
import kh.android.dir.util.Logger;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class SyncFragment extends FixedDialogFragment implements SyncController.SyncListener {

  private TextView logView;
  private MaterialProgressBar progressBar;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Cancelation is turned off on both the Dialog and the DialogFragment, so neither back nor an
    // outside tap closes it mid-sync; onSyncFinished turns it back on.
    getDialog().setTitle(R.string.action_sync);
    getDialog().setCancelable(false);
    getDialog().setCanceledOnTouchOutside(false);
    setCancelable(false);
    FragmentSyncBinding binding =
        DataBindingUtil.inflate(inflater, R.layout.fragment_sync, container, false);
    binding.setHolder(AppHolder.getInstance());
    // The log view is found by android.R.id.text1 in the inflated root rather than through a
    // binding field.
    logView = binding.getRoot().findViewById(android.R.id.text1);
    progressBar = binding.progressBar;
    logView.setMovementMethod(new ScrollingMovementMethod());
    return binding.getRoot();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The sync starts only here because its callbacks write to logView and progressBar, which
    // onCreateView assigns.
    SyncController.start(this, getContext());
  }

  @Override public void appendLog(CharSequence message, int color) {
    if (isDetached()) return;
    Logger.debug("Sync", message.toString());
    String htmlColor = "#000000";
    // Codes 0 to 3 map to fixed hex colors and any other code keeps the black default; for
    // example, color 3 wraps the message in a "#DD2C00" font tag before HTML parsing.
    switch (color) {
      case 3:
        htmlColor = "#DD2C00";
        break;
      case 2:
        htmlColor = "#FFEB3B";
        break;
      case 1:
        htmlColor = "#00E676";
        break;
      case 0:
        htmlColor = "#000000";
        break;
    }
    logView.append(Html.fromHtml(String.format("<font color=\"%1$s\">%2$s</>", htmlColor, message)));
    // The newline is appended as plain text after the parsed HTML, so each message ends on its own
    // line.
    logView.append("\n");
  }

  @Override public void onSyncFinished(boolean success) {
    if (isDetached()) return;
    Context context = getContext();
    if (context == null) return;
    logView.append(success ? getString(R.string.source_sync_success_all_done)
        : getString(R.string.source_sync_success_err));
    progressBar.setVisibility(View.GONE);
    setCancelable(true);
    // The result carries Bundle.EMPTY, so listeners learn only that the sync ended, not whether it
    // succeeded.
    getParentFragmentManager().setFragmentResult("sync", Bundle.EMPTY);
  }

  @Override public void setProgress(int progress) {
    if (isDetached()) return;
    // A value of zero or below shows a spinning bar, e.g. setProgress(0) is indeterminate while
    // setProgress(40) shows 40 on a fixed bar.
    if (progress <= 0) {
      progressBar.setIndeterminate(true);
    } else {
      progressBar.setIndeterminate(false);
      progressBar.setProgress(progress);
    }
  }
}
