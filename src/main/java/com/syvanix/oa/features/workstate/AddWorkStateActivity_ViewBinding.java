/*
 * Fills the six view fields of AddWorkStateActivity by looking up views under a root view, and
 * clears them again on unbind. Each lookup goes through findRequiredViewAsType, which fails with
 * the field name in its message when the view is absent or of the wrong type. unbind nulls the
 * fields and refuses a second call.
 */
package com.syvanix.oa.features.workstate;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.listview.NestedListView;

public class AddWorkStateActivity_ViewBinding implements Unbinder {
  private AddWorkStateActivity target;

  public AddWorkStateActivity_ViewBinding(AddWorkStateActivity target) {
    // With no root given, the window's decor view is searched, so the activity's content layout
    // must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public AddWorkStateActivity_ViewBinding(AddWorkStateActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.rightText = Utils.findRequiredViewAsType(source, R.id.rightTxt, "field 'rightText'", TextView.class);
    target.tvHistoryStatus = Utils.findRequiredViewAsType(source, R.id.tv_history_status, "field 'tvHistoryStatus'", TextView.class);
    target.addInputEdit = Utils.findRequiredViewAsType(source, R.id.edit_input_work_status, "field 'addInputEdit'", EditText.class);
    target.workStatusNListView = Utils.findRequiredViewAsType(source, R.id.nl_work_status, "field 'workStatusNListView'", NestedListView.class);
    target.historyWorkStatusListView = Utils.findRequiredViewAsType(source, R.id.nl_work_status_history, "field 'historyWorkStatusListView'", NestedListView.class);
  }

  @Override
  public void unbind() {
    AddWorkStateActivity target = this.target;
    // target is nulled after the first unbind, so a second call throws instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rightText = null;
    target.tvHistoryStatus = null;
    target.addInputEdit = null;
    target.workStatusNListView = null;
    target.historyWorkStatusListView = null;
  }
}
