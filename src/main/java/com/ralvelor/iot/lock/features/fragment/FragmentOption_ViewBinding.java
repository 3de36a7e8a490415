/*
 * Binds FragmentOption's views from the inflated layout and routes taps on the query view to
 * onViewClicked through a debouncing listener. The query view is kept in its own field so unbind
 * can detach that listener after the fragment's fields are cleared. The constructor fails on any
 * missing view id, and unbind may run only once.
 */
package com.ralvelor.iot.lock.features.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvelor.base.view.ImageText;
import com.ralvelor.iot.R;
import com.ralvelor.iot.lock.features.view.LockToolBar;
import com.ralvelor.iot.lock.features.view.RefreshRecycleView;

public class FragmentOption_ViewBinding implements Unbinder {
  private FragmentOption target;

  private View queryView;

  public FragmentOption_ViewBinding(final FragmentOption target, View source) {
    this.target = target;

    target.checkAll = Utils.findRequiredViewAsType(source, R.id.checkAll, "field 'checkAll'", ImageText.class);
    View view;
    // The view is looked up once and serves both as the query field and as the click source, so
    // the error text names both uses.
    view = Utils.findRequiredView(source, R.id.query, "field 'query' and method 'onViewClicked'");
    target.query = Utils.castView(view, R.id.query, "field 'query'", TextView.class);
    queryView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap starts LogActivity
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
    target.lockToolBar = Utils.findRequiredViewAsType(source, R.id.lockToolBar, "field 'lockToolBar'", LockToolBar.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'refreshView'", RefreshRecycleView.class);
  }

  @Override
  public void unbind() {
    FragmentOption target = this.target;
    // A second unbind finds the target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkAll = null;
    target.query = null;
    target.lockToolBar = null;
    target.refreshView = null;

    // queryView is kept because target.query was just nulled; removing the listener drops the
    // reference it holds to the fragment.
    queryView.setOnClickListener(null);
    queryView = null;
  }
}
