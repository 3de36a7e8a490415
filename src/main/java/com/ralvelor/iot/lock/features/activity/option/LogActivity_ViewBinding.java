/*
 * Connects LogActivity's annotated fields to the views with matching ids in the given root, and
 * routes clicks on the commit view to onViewClicked through a debouncing listener. unbind undoes
 * both and may run only once.
 */
package com.ralvelor.iot.lock.features.activity.option;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvelor.iot.R;
import com.ralvelor.iot.lock.features.view.FormItemLayout;
import com.ralvelor.iot.lock.features.view.LockToolBar;
import com.ralvelor.iot.lock.features.view.RefreshRecycleView;

public class LogActivity_ViewBinding implements Unbinder {
  private LogActivity target;

  private View view7f0b004b;

  public LogActivity_ViewBinding(LogActivity target) {
    // The one-argument form uses the window's decor view as the root, so the activity's content
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public LogActivity_ViewBinding(final LogActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type; the quoted field name
    // goes into that error.
    target.lockToolBar = Utils.findRequiredViewAsType(source, R.id.lockToolBar, "field 'lockToolBar'", LockToolBar.class);
    target.logView = Utils.findRequiredViewAsType(source, R.id.logView, "field 'logView'", RefreshRecycleView.class);
    target.recordView = Utils.findRequiredViewAsType(source, R.id.recordView, "field 'recordView'", RefreshRecycleView.class);
    target.mStart = Utils.findRequiredViewAsType(source, R.id.start, "field 'mStart'", FormItemLayout.class);
    target.mEnd = Utils.findRequiredViewAsType(source, R.id.end, "field 'mEnd'", FormItemLayout.class);
    target.mType = Utils.findRequiredViewAsType(source, R.id.type, "field 'mType'", FormItemLayout.class);
    view = Utils.findRequiredView(source, R.id.commit, "method 'onViewClicked'");
    // The commit view is kept so unbind can remove its click listener.
    view7f0b004b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LogActivity target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lockToolBar = null;
    target.logView = null;
    target.recordView = null;
    target.mStart = null;
    target.mEnd = null;
    target.mType = null;

    view7f0b004b.setOnClickListener(null);
    view7f0b004b = null;
  }
}
