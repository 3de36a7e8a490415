/*
 * Binds DownLoadActivity's title TextView by id and clears it again on unbind; finding the view
 * fails if R.id.title is absent from the source.
 */
package com.syvanix.oa.features.im.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class DownLoadActivity_ViewBinding implements Unbinder {
  private DownLoadActivity target;

  public DownLoadActivity_ViewBinding(DownLoadActivity target) {
    // Without an explicit source view, the window's decor view is used as the root searched for
    // the bound id.
    this(target, target.getWindow().getDecorView());
  }

  public DownLoadActivity_ViewBinding(DownLoadActivity target, View source) {
    this.target = target;

    target.mTv_titleName = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTv_titleName'", TextView.class);
  }

  @Override
  public void unbind() {
    DownLoadActivity target = this.target;
    // A second unbind throws, because the target reference is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTv_titleName = null;
  }
}
