package kh.android.dir.ui.adapters;

import android.view.View;

import butterknife.ButterKnife;

import kh.android.dir.R;

public class ScanListRecyclerAdapter$ViewHolder$$ViewBinder<T extends kh.android.dir.ui.adapters.ScanListRecyclerAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.e2, "field 'card'");
    target.card = finder.castView(view, R.id.e2, "field 'card'");
    view = finder.findRequiredView(source, R.id.e5, "field 'checkReplace'");
    target.checkReplace = finder.castView(view, R.id.e5, "field 'checkReplace'");
    view = finder.findRequiredView(source, R.id.e7, "field 'buttonWillClean'");
    target.buttonWillClean = finder.castView(view, R.id.e7, "field 'buttonWillClean'");
    view = finder.findRequiredView(source, R.id.e8, "field 'imageDelete'");
    target.imageDelete = finder.castView(view, R.id.e8, "field 'imageDelete'");
    view = finder.findRequiredView(source, R.id.e3, "field 'linearLayout2'");
    target.linearLayout2 = finder.castView(view, R.id.e3, "field 'linearLayout2'");
    view = finder.findRequiredView(source, R.id.bg, "field 'icon'");
    target.icon = finder.castView(view, R.id.bg, "field 'icon'");
    view = finder.findRequiredView(source, R.id.e9, "field 'textTitle'");
    target.textTitle = finder.castView(view, R.id.e9, "field 'textTitle'");
    view = finder.findRequiredView(source, R.id.e_, "field 'textPath'");
    target.textPath = finder.castView(view, R.id.e_, "field 'textPath'");
    view = finder.findRequiredView(source, R.id.e4, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.e4, "field 'linearLayout'");
    view = finder.findRequiredView(source, R.id.e6, "field 'd'");
    target.divider = view;
  }

  @Override public void unbind(T target) {
    target.card = null;
    target.checkReplace = null;
    target.buttonWillClean = null;
    target.imageDelete = null;
    target.linearLayout2 = null;
    target.icon = null;
    target.textTitle = null;
    target.textPath = null;
    target.linearLayout = null;
    target.divider = null;
  }
}
