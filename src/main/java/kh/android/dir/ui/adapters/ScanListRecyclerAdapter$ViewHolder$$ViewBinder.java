package kh.android.dir.ui.adapters;

import android.view.View;

import butterknife.ButterKnife;

import kh.android.dir.R;

public class ScanListRecyclerAdapter$ViewHolder$$ViewBinder<T extends kh.android.dir.ui.adapters.ScanListRecyclerAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card, "field 'card'");
    target.card = finder.castView(view, R.id.card, "field 'card'");
    view = finder.findRequiredView(source, R.id.check_replace, "field 'checkReplace'");
    target.checkReplace = finder.castView(view, R.id.check_replace, "field 'checkReplace'");
    view = finder.findRequiredView(source, R.id.will_clean, "field 'buttonWillClean'");
    target.buttonWillClean = finder.castView(view, R.id.will_clean, "field 'buttonWillClean'");
    view = finder.findRequiredView(source, R.id.image_delete, "field 'imageDelete'");
    target.imageDelete = finder.castView(view, R.id.image_delete, "field 'imageDelete'");
    view = finder.findRequiredView(source, R.id.row_layout, "field 'rowLayout'");
    target.rowLayout = finder.castView(view, R.id.row_layout, "field 'rowLayout'");
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.text_title, "field 'textTitle'");
    target.textTitle = finder.castView(view, R.id.text_title, "field 'textTitle'");
    view = finder.findRequiredView(source, R.id.text_path, "field 'textPath'");
    target.textPath = finder.castView(view, R.id.text_path, "field 'textPath'");
    view = finder.findRequiredView(source, R.id.text_layout, "field 'textLayout'");
    target.textLayout = finder.castView(view, R.id.text_layout, "field 'textLayout'");
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
  }

  @Override public void unbind(T target) {
    target.card = null;
    target.checkReplace = null;
    target.buttonWillClean = null;
    target.imageDelete = null;
    target.rowLayout = null;
    target.icon = null;
    target.textTitle = null;
    target.textPath = null;
    target.textLayout = null;
    target.divider = null;
  }
}
