/*
 * Generated Butter Knife binding that fills the activity's three annotated view fields from its
 * layout and sets them back to null on unbind.
 */
package com.syvanix.oa.features.news;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvelor.platform.dsbridge.lib_dsbridge.DWebView;
import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class NewsDetailActivity_ViewBinding implements Unbinder {
  private NewsDetailActivity target;

  public NewsDetailActivity_ViewBinding(NewsDetailActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public NewsDetailActivity_ViewBinding(NewsDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is of another type, and names
    // the field in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", OAToolBar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", DWebView.class);
    target.netErrorView = Utils.findRequiredView(source, R.id.net_error_view, "field 'netErrorView'");
  }

  @Override
  public void unbind() {
    NewsDetailActivity target = this.target;
    // Calling unbind a second time fails fast instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.webView = null;
    target.netErrorView = null;
  }
}
