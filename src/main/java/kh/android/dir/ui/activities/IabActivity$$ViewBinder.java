package kh.android.dir.ui.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import kh.android.dir.R;

public class IabActivity$$ViewBinder<T extends kh.android.dir.ui.activities.IabActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.co, "field 'mButtonBuyGooglePlay' and method 'googlePlay'");
    target.mButtonBuyGooglePlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.googlePlay();
      }
    });
    view = finder.findRequiredView(source, R.id.cq, "field 'mButtonBuyAlipay' and method 'alipay'");
    target.mButtonBuyAlipay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.alipay();
      }
    });
    view = finder.findRequiredView(source, R.id.cp, "field 'mGooglePlayUnavailable'");
    target.mGooglePlayUnavailable = finder.castView(view, R.id.cp, "field 'mGooglePlayUnavailable'");
    view = finder.findRequiredView(source, R.id.cr, "field 'mAlipayPrice'");
    target.mAlipayPrice = finder.castView(view, R.id.cr, "field 'mAlipayPrice'");
    view = finder.findRequiredView(source, R.id.cn, "method 'tabIabHelp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.tabIabHelp();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mButtonBuyGooglePlay = null;
    target.mButtonBuyAlipay = null;
    target.mGooglePlayUnavailable = null;
    target.mAlipayPrice = null;
  }
}
