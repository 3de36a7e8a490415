/*
 * Shows search hits grouped by conversation, where each SearchMessageEntity pairs one Conversation
 * with the messages in it that matched mFilterString. getCount caps the list at three rows unless
 * isAllShow is set. getView then fills each row in two steps: first the avatar and name of the
 * group or single-chat target, then either the one matching message or a count of matches. A
 * single match shows its time and its text with the filter highlighted. Several matches show the
 * count, coloured, ahead of a fixed label.
 */
package com.syvanix.oa.features.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.syvanix.oa.R;
import com.syvanix.oa.features.im.entity.SearchMessageEntity;
import com.syvanix.oa.features.im.utils.TimeFormat;
import com.syvanix.oa.features.im.utils.pinyin.CharacterParser;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchConversationListAdapter extends BaseAdapter {
    private List<SearchMessageEntity> searchMessageEntityList = new ArrayList<SearchMessageEntity>();
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * When false, getCount shows at most the first three entries. This suits a short preview
     * section.
     */
    private boolean isAllShow = false;//是否显示全部搜索记录
    private String mFilterString;

    /**
     * The list is held by reference, not copied. mFilterString is only used to highlight text in
     * single-match rows.
     */
    public SearchConversationListAdapter(Context mContext,
                                         List<SearchMessageEntity> searchMessageEntityList,
                                         boolean isAllShow,
                                         String mFilterString) {
        this.mContext = mContext;
        this.searchMessageEntityList = searchMessageEntityList;
        layoutInflater = LayoutInflater.from(mContext);
        this.isAllShow = isAllShow;
        this.mFilterString = mFilterString;

    }

    @Override
    public int getCount() {
        // With 5 entries, isAllShow true gives 5 and false gives 3. With 2 entries, both give 2.
        if (isAllShow) {
            return searchMessageEntityList.size();
        } else {
            return searchMessageEntityList.size() <= 3 ?
                    searchMessageEntityList.size() : 3;
        }
    }

    /**
     * Reads the whole list and ignores the cap applied in getCount.
     */
    @Override
    public SearchMessageEntity getItem(int i) {
        return searchMessageEntityList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_search_conversation, null);
            holder = new ViewHolder();
            holder.headImge = (CircleImageView) view
                    .findViewById(R.id.img_search_conversation_head);
            holder.nameTv = (TextView) view
                    .findViewById(R.id.tv_search_conversation_name);
            holder.recordTv = (TextView) view
                    .findViewById(R.id.tv_search_conversation_record);
            holder.dateTv = (TextView) view
                    .findViewById(R.id.tv_search_conversation_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The date is hidden on every bind and shown again only for single-match rows. Without
        // this, a recycled view could keep a date from an earlier row.
        holder.dateTv.setVisibility(View.GONE);
        SearchMessageEntity searchMessageEntity = searchMessageEntityList.get(i);
        Conversation conversation = searchMessageEntity.getConversation();
        if (conversation != null) {
            // Every type other than group is handled as a single chat, so the target info is cast
            // to UserInfo.
            if (conversation.getType() == ConversationType.group) {//群聊
                GroupInfo groupInfo = (GroupInfo) conversation.getTargetInfo();
                // The group avatar arrives through the callback. A status of 0 sets the returned
                // bitmap, and any other status falls back to the default group image.
                groupInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                    @Override
                    public void gotResult(int status, String desc, Bitmap bitmap) {
                        if (status == 0) {
                            holder.headImge.setImageBitmap(bitmap);
                        } else {
                            holder.headImge.setImageResource(R.mipmap.ic_headimg_default_group);
                        }
                    }
                });
                holder.nameTv.setText(groupInfo.getGroupName());
            }  else {//单聊
                UserInfo userInfo = (UserInfo) conversation.getTargetInfo();
                // Single-chat avatars are loaded through AvatarUtils. Group avatars use the
                // callback above instead.
                AvatarUtils.displayJClientAvatar(holder.headImge, userInfo);
                holder.nameTv.setText(userInfo.getDisplayName());
            }
            // The count is turned into a string once. It is used for the single-match test and for
            // the length of the coloured span.
            String recordCounts = searchMessageEntity.getMessageList().size() + "";
            // Exactly one match takes this branch. Zero or several matches both use the count
            // label below.
            if ("1".equals(recordCounts)) {//单条记录
                holder.dateTv.setVisibility(View.VISIBLE);
                Message message = searchMessageEntity.getMessageList().get(0);
                TimeFormat timeFormat = new TimeFormat(mContext, message.getCreateTime());
                holder.dateTv.setText(timeFormat.getDetailTime());
                if (message.getContentType() ==  ContentType.text) {//文字
                    TextContent textContent = (TextContent) message.getContent();
                    // CharacterParser highlights mFilterString inside the message text.
                    holder.recordTv.setText(CharacterParser.getInstance().getColoredGroupName(mFilterString, textContent.getText()));
                } else {
                    // Non-text matches clear the text so that a recycled view does not show an
                    // earlier row's record.
                    holder.recordTv.setText("");
                }
            } else {//多条记录
                StringBuilder recordStr = new StringBuilder();
                recordStr.append(recordCounts);
                recordStr.append("条" + "相关" + "的" + "聊天" + "记录");
                SpannableStringBuilder builder = new SpannableStringBuilder(recordStr.toString());
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#00A0FF"));
                // The span runs from 0 to the count's length, so only the digits are coloured. For
                // 12 matches the string starts "12", and the span covers characters 0 and 1.
                builder.setSpan(blueSpan, 0, recordCounts.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.recordTv.setText(builder);
            }
        }
        return view;
    }


    /**
     * One holder is created per inflated row and kept in the view's tag. This lets recycled views
     * skip findViewById.
     */
    public class ViewHolder {
        CircleImageView headImge;
        TextView nameTv,recordTv,dateTv;
    }

}
