/*
 * Looks up each view that ChatActivity needs by id, stores it in the activity's fields, and clears
 * those fields again on unbind. Construction must happen after the activity's layout is set,
 * because every lookup is required and fails if the id is absent or the view has another type. One
 * instance binds one activity, and unbind may be called only once.
 */
package com.syvanix.oa.features.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;
import com.syvanix.oa.view.NoScrollViewPager;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.StateButton;
import com.syvanix.oa.view.listview.DropDownListView;

public class ChatActivity_ViewBinding implements Unbinder
{
  private ChatActivity target;
  
  @UiThread
  public ChatActivity_ViewBinding(final ChatActivity target)
  {
    // Without an explicit root, the lookups start from the window's decor view, which holds the
    // whole content layout.
    this(target, target.getWindow().getDecorView());
  }
  
  @UiThread
  public ChatActivity_ViewBinding(final ChatActivity target, final View view)
  {
    this.target = target;
    
    // The quoted field name only appears in the error raised when the view is missing or of the
    // wrong class.
    target.toggleMenu = Utils.findRequiredViewAsType(view, R.id.toggleMenu, "field 'toggleMenu'", ImageView.class);
    target.menuLayout = Utils.findRequiredViewAsType(view, R.id.menuLayout, "field 'menuLayout'", LinearLayout.class);
    target.emotionVoice = Utils.findRequiredViewAsType(view, R.id.emotionVoice, "field 'emotionVoice'", ImageView.class);
    target.editText = Utils.findRequiredViewAsType(view, R.id.editText, "field 'editText'", EditText.class);
    target.voiceText = Utils.findRequiredViewAsType(view, R.id.voiceText, "field 'voiceText'", TextView.class);
    target.emotionButton = Utils.findRequiredViewAsType(view, R.id.emotionButton, "field 'emotionButton'", ImageView.class);
    target.emotionAdd = Utils.findRequiredViewAsType(view, R.id.emotionAdd, "field 'emotionAdd'", ImageView.class);
    target.emotionSend = Utils.findRequiredViewAsType(view, R.id.emotionSend, "field 'emotionSend'", StateButton.class);
    target.chatLayout = Utils.findRequiredViewAsType(view, R.id.chatLayout, "field 'chatLayout'", LinearLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(view, R.id.viewpager, "field 'viewpager'", NoScrollViewPager.class);
    target.emotionLayout = Utils.findRequiredViewAsType(view, R.id.emotionLayout, "field 'emotionLayout'", FrameLayout.class);
    target.rootView = Utils.findRequiredViewAsType(view, R.id.rootView, "field 'rootView'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", OAToolBar.class);
    target.chatList = Utils.findRequiredViewAsType(view, R.id.chatList, "field 'chatList'", DropDownListView.class);
    // Field and id names differ here: toMeetRl reads rl_to_meet and toMeetCloseImg reads
    // img_to_meet_close.
    target.toMeetRl = Utils.findRequiredViewAsType(view, R.id.rl_to_meet, "field 'toMeetRl'", RelativeLayout.class);
    target.toMeetCloseImg = Utils.findRequiredViewAsType(view, R.id.img_to_meet_close, "field 'toMeetCloseImg'", ImageView.class);
  }
  
  @Override
  @CallSuper
  public void unbind()
  {
    ChatActivity target = this.target;
    // A second unbind finds the target already null and throws, which exposes a double teardown.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    
    // Dropping every view reference stops the activity from holding its views after unbind, so
    // these fields must not be used after this point.
    target.toggleMenu = null;
    target.menuLayout = null;
    target.emotionVoice = null;
    target.editText = null;
    target.voiceText = null;
    target.emotionButton = null;
    target.emotionAdd = null;
    target.emotionSend = null;
    target.chatLayout = null;
    target.viewpager = null;
    target.emotionLayout = null;
    target.rootView = null;
    target.toolbar = null;
    target.chatList = null;
    target.toMeetRl = null;
    target.toMeetCloseImg = null;
  }
}
