/*
 * Wires five views from a fragment's inflated layout into fields of a VCardSearchFragment, looking
 * each one up by id and required type, and clears those fields again on unbind. The constructor
 * must run before the fields are used, and unbind may run only once per binding.
 */
package com.syvanix.oa.features.businesscard;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nex3z.flowlayout.FlowLayout;
import com.syvanix.oa.R;
import com.syvanix.oa.view.ClearWriteEditText;

public class VCardSearchFragment_ViewBinding implements Unbinder {
  private VCardSearchFragment target;

  /**
   * Each lookup requires a view with that id and type to exist in source, so a layout without one
   * of these ids fails here rather than at first use.
   */
  public VCardSearchFragment_ViewBinding(VCardSearchFragment target, View source) {
    this.target = target;

    target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.search, "field 'mSearchEditText'", ClearWriteEditText.class);
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancel'", TextView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.flowLayout, "field 'mFlowLayout'", FlowLayout.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'toolbarLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    VCardSearchFragment target = this.target;
    // A second unbind throws, because the first call already nulled the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchEditText = null;
    target.mCancel = null;
    target.delete = null;
    target.mFlowLayout = null;
    target.toolbarLayout = null;
  }
}
