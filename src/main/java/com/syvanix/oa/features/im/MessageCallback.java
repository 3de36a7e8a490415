/*
 * Tells DiffUtil how an old and a new list of chat conversations differ, so that only changed
 * adapter rows are refreshed. Rows match by conversation id. A matched row counts as unchanged
 * only when its latest message id is the same on both sides.
 */
package com.syvanix.oa.features.im;

import android.support.v7.util.DiffUtil;

import cn.jpush.im.android.api.model.Conversation;

import java.util.List;

/**
 * 刷新Adapter中列表数据，内部使用DiffUtil比较数据异同。
 */
public class MessageCallback extends DiffUtil.Callback {

    private List<Conversation> oldConversationList;
    private List<Conversation> newConversationList;

    public MessageCallback(List<Conversation> oldConversationList, List<Conversation> newConversationList) {
        this.oldConversationList = oldConversationList;
        this.newConversationList = newConversationList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so DiffUtil then treats every row of the other list as
        // inserted or removed.
        return oldConversationList == null ? 0 : oldConversationList.size();
    }

    @Override
    public int getNewListSize() {
        return newConversationList == null ? 0 : newConversationList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Any exception, such as one from a null list, is swallowed, and the pair is treated as
        // different.
        try {
            if (oldItemPosition < oldConversationList.size() && newItemPosition < newConversationList.size()) {
                return oldConversationList.get(oldItemPosition) != null
                        && oldConversationList.get(oldItemPosition).getId() != null
                        && newConversationList.get(newItemPosition) != null
                        && oldConversationList.get(oldItemPosition).getId().equals(newConversationList.get(newItemPosition).getId());
            }
        } catch (Exception e) {
        }
        return false;
    }


    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        try {
            // Example: a conversation whose latest message id moves from 5 to 6 matches as an item
            // but fails here, so its row is redrawn. A missing latest message on either side also
            // returns false.
            if (oldConversationList.get(oldItemPosition) != null
                    && oldConversationList.get(oldItemPosition).getLatestMessage() != null
                    && newConversationList.get(newItemPosition) != null
                    && newConversationList.get(newItemPosition).getLatestMessage() != null) {
                return oldConversationList.get(oldItemPosition).getLatestMessage().getId() == newConversationList.get(newItemPosition).getLatestMessage().getId();
            }
        } catch (Exception e) {
        }
        return false;
    }
}
