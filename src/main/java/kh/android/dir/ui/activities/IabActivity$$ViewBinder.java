package kh.android.dir.ui.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import kh.android.dir.R;

public class IabActivity$$ViewBinder<T extends kh.android.dir.ui.activities.IabActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.buy_google_play, "field 'mButtonBuyGooglePlay' and method 'googlePlay'");
    target.mButtonBuyGooglePlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.googlePlay();
      }
    });
    view = finder.findRequiredView(source, R.id.buy_alipay, "field 'mButtonBuyAlipay' and method 'alipay'");
    target.mButtonBuyAlipay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.alipay();
      }
    });
    view = finder.findRequiredView(source, R.id.google_play_unavailable, "field 'mGooglePlayUnavailable'");
    target.mGooglePlayUnavailable = finder.castView(view, R.id.google_play_unavailable, "field 'mGooglePlayUnavailable'");
    view = finder.findRequiredView(source, R.id.alipay_price, "field 'mAlipayPrice'");
    target.mAlipayPrice = finder.castView(view, R.id.alipay_price, "field 'mAlipayPrice'");
    view = finder.findRequiredView(source, R.id.iab_help, "method 'tabIabHelp'");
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
