/*
 * Fills four view fields of ProcessListActivity from its layout and clears them all on unbind: the
 * back image, title text, divider line and right-hand text. The one-argument constructor looks
 * views up in the activity's decor view. Each lookup throws if the id is missing or, for the typed
 * fields, if the view has the wrong class.
 */
package com.syvanix.oa.features.work.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class ProcessListActivity_ViewBinding implements Unbinder {
  private ProcessListActivity target;

  @UiThread
  public ProcessListActivity_ViewBinding(ProcessListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProcessListActivity_ViewBinding(ProcessListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType also casts, so leftImage must be an ImageView in the layout; a failed
    // lookup names the field in its message.
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.leftImage, "field 'leftImage'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
    // lineView is declared as a plain View, so no class check is made for it.
    target.lineView = Utils.findRequiredView(source, R.id.line, "field 'lineView'");
    target.tvRightText = Utils.findRequiredViewAsType(source, R.id.rightTxt, "field 'tvRightText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProcessListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind throws above. The activity's fields are all
    // null afterwards and must not be used until bound again.
    this.target = null;

    target.leftImage = null;
    target.titleTv = null;
    target.lineView = null;
    target.tvRightText = null;
  }
}
