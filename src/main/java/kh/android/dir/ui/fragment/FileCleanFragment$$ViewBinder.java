/*
 * Connects a FileCleanFragment to its inflated layout. bind finds each view by id in the given
 * source, casts it to the field's type and stores it in the target's package-visible field. It
 * also wires two buttons to the fragment's click handlers. unbind clears the same twelve fields,
 * so the fragment keeps no views once its view is gone. The order of the bind steps is free,
 * except that each listener is set on the view found just before it.
 */
package kh.android.dir.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import kh.android.dir.R;

public class FileCleanFragment$$ViewBinder<T extends FileCleanFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a missing id makes the bind fail. The quoted text names the field
   * or method for the error message.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.recycler_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.fab_action, "field 'fab' and method 'onCleanClicked'");
    target.fab = finder.castView(view, R.id.fab_action, "field 'fab'");
    // The debouncing listener drops clicks repeated in quick succession. A click calls
    // onCleanClicked, which asks for confirmation before anything is cleaned.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onCleanClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.scan_text, "field 'text'");
    target.text = finder.castView(view, R.id.scan_text, "field 'text'");
    view = finder.findRequiredView(source, R.id.scan_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.scan_progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.clean_subtitle, "field 'textCleanSubtitle'");
    target.textCleanSubtitle = finder.castView(view, R.id.clean_subtitle, "field 'textCleanSubtitle'");
    view = finder.findRequiredView(source, R.id.clean_content, "field 'layout'");
    target.layout = finder.castView(view, R.id.clean_content, "field 'layout'");
    view = finder.findRequiredView(source, R.id.image_full, "field 'imageFull'");
    target.imageFull = finder.castView(view, R.id.image_full, "field 'imageFull'");
    view = finder.findRequiredView(source, R.id.text_full, "field 'textFull'");
    target.textFull = finder.castView(view, R.id.text_full, "field 'textFull'");
    view = finder.findRequiredView(source, R.id.message_layout, "field 'layoutMessage'");
    target.layoutMessage = finder.castView(view, R.id.message_layout, "field 'layoutMessage'");
    view = finder.findRequiredView(source, R.id.fab_back, "field 'fabBack' and method 'onFabBackClicked'");
    target.fabBack = finder.castView(view, R.id.fab_back, "field 'fabBack'");
    // Same wiring for the back button, which leaves the message screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onFabBackClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.clean_progress, "field 'progressClean'");
    target.progressClean = finder.castView(view, R.id.clean_progress, "field 'progressClean'");
  }

  /**
   * Only the fields are cleared here, and the listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.progress = null;
    target.listView = null;
    target.fab = null;
    target.text = null;
    target.progressBar = null;
    target.textCleanSubtitle = null;
    target.layout = null;
    target.imageFull = null;
    target.textFull = null;
    target.layoutMessage = null;
    target.fabBack = null;
    target.progressClean = null;
  }
}
