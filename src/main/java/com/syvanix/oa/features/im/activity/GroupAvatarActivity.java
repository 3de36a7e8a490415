/*
 * Shows a group's avatar full-screen in a PhotoView, taken from the local JMessage group
 * conversation for the groupId extra.
 */
package com.syvanix.oa.features.im.activity;

import android.os.Bundle;

import com.luck.picture.lib.photoview.PhotoView;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.OAToolBar;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

/**
 * 群头像大图（extra groupId）。
 */
public class GroupAvatarActivity extends BaseActivity {
    OAToolBar toolbar;
    PhotoView ivGroupAvatar;

    @Override
    protected int contentLayout() {
        return R.layout.im_activity_group_avatar;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolbar.setTitle("群头像");
        toolbar.setOnLeftListener(this::finish);
        // A missing extra becomes id 0; when no local conversation exists the image is left empty
        // and nothing is fetched.
        Conversation conv = JMessageClient.getGroupConversation(getIntent().getLongExtra("groupId", 0));
        if (conv != null) {
            AvatarUtils.displayJClientAvatar(ivGroupAvatar, conv.getTargetInfo());
        }
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }
}
