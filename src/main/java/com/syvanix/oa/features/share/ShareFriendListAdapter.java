/*
 * Shows each chat conversation as an item_share_friend row with its title and the target's avatar;
 * convert fills one recycled row holder for each list position.
 */
package com.syvanix.oa.features.share;

import cn.jpush.im.android.api.model.Conversation;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.CircleImageView;

import java.util.List;

public class ShareFriendListAdapter extends BaseQuickAdapter<Conversation, BaseViewHolder> {

    public ShareFriendListAdapter(List<Conversation> data) {
        super(R.layout.item_share_friend, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Conversation item) {
        helper.setText(R.id.item_share_name, item.getTitle());
        // The view with this id must be a CircleImageView in the layout, since getView's result is
        // assigned to that type.
        CircleImageView imageView = helper.getView(R.id.item_share_icon);
        AvatarUtils.displayJClientAvatar(imageView, item.getTargetInfo());
    }
}
