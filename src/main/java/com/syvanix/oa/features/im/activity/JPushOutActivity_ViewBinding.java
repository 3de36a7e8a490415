/*
 * Attaches JPushOutActivity's two buttons, found in a given root or by default the window's decor
 * view, to onViewClicked through DebouncingOnClickListener, which ignores a click arriving right
 * after another.
 */
package com.syvanix.oa.features.im.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class JPushOutActivity_ViewBinding implements Unbinder {
  private JPushOutActivity target;

  /**
   * Both buttons are kept so unbind can remove their listeners; findRequiredView fails if either
   * is missing from the layout.
   */
  private View view7f0902fc;

  private View view7f090302;

  public JPushOutActivity_ViewBinding(JPushOutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public JPushOutActivity_ViewBinding(final JPushOutActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.jmui_cancel_btn, "method 'onViewClicked'");
    view7f0902fc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.jmui_commit_btn, "method 'onViewClicked'");
    view7f090302 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws; clearing the listeners stops the buttons from holding a reference to
    // the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0902fc.setOnClickListener(null);
    view7f0902fc = null;
    view7f090302.setOnClickListener(null);
    view7f090302 = null;
  }
}
