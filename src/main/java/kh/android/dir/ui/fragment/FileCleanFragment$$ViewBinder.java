package kh.android.dir.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import kh.android.dir.R;

/**
 * Binds each annotated field to the view with its id and wires the two click handlers. unbind
 * clears the fields so the fragment holds no views after onDestroyView.
 */
public class FileCleanFragment$$ViewBinder<T extends FileCleanFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.de, "field 'progress'");
    target.progress = finder.castView(view, R.id.de, "field 'progress'");
    view = finder.findRequiredView(source, R.id.dw, "field 'listView'");
    target.listView = finder.castView(view, R.id.dw, "field 'listView'");
    view = finder.findRequiredView(source, R.id.cw, "field 'fab' and method 'onCleanClicked'");
    target.fab = finder.castView(view, R.id.cw, "field 'fab'");
    // DebouncingOnClickListener ignores further clicks until its posted reset runs, so rapid taps
    // trigger the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onCleanClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.cy, "field 'text'");
    target.text = finder.castView(view, R.id.cy, "field 'text'");
    view = finder.findRequiredView(source, R.id.dt, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.dt, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.du, "field 'textCleanSubtitle'");
    target.textCleanSubtitle = finder.castView(view, R.id.du, "field 'textCleanSubtitle'");
    view = finder.findRequiredView(source, R.id.ct, "field 'layout'");
    target.layout = finder.castView(view, R.id.ct, "field 'layout'");
    view = finder.findRequiredView(source, R.id.dy, "field 'imageFull'");
    target.imageFull = finder.castView(view, R.id.dy, "field 'imageFull'");
    view = finder.findRequiredView(source, R.id.dz, "field 'textFull'");
    target.textFull = finder.castView(view, R.id.dz, "field 'textFull'");
    view = finder.findRequiredView(source, R.id.dx, "field 'layoutMessage'");
    target.layoutMessage = finder.castView(view, R.id.dx, "field 'layoutMessage'");
    view = finder.findRequiredView(source, R.id.e0, "field 'fabBack' and method 'onFabBackClicked'");
    target.fabBack = finder.castView(view, R.id.e0, "field 'fabBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onFabBackClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.dv, "field 'progressClean'");
    target.progressClean = finder.castView(view, R.id.dv, "field 'progressClean'");
  }

  /**
   * Only the fields are cleared here. The listeners set in bind stay on their views.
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
