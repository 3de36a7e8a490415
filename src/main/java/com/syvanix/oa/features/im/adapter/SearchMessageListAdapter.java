/*
 * Lists single messages found by a search, one row per Message, with no cap on the count. Each
 * bind first resets the avatar to the default. For text messages it then fills in the text with
 * mFilterString highlighted, the send time, and the sender's avatar and name. A received message
 * uses its fromUser, and a sent one uses the logged-in user from JMessageClient.getMyInfo.
 * displayJClientAvatar loads avatars through a callback and relies on the user name that getView
 * puts in the image's tag to drop results for rows that have been reused.
 */
package com.syvanix.oa.features.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.blankj.utilcode.util.LogUtils;
import com.squareup.picasso.Picasso;
import com.syvanix.oa.R;
import com.syvanix.oa.features.im.utils.TimeFormat;
import com.syvanix.oa.features.im.utils.pinyin.CharacterParser;
import com.syvanix.oa.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchMessageListAdapter extends BaseAdapter {
    private List<Message> messageList = new ArrayList<Message>();
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * This is the text highlighted in each message body by CharacterParser.
     */
    private String mFilterString;

    public SearchMessageListAdapter(Context context,
                                    List<Message> messageList,
                                    String mFilterString) {
        this.context = context;
        this.messageList = messageList;
        layoutInflater = LayoutInflater.from(context);
        this.mFilterString = mFilterString;
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Message getItem(int i) {
        return messageList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_search_message, null);
            holder = new ViewHolder();
            holder.headImge = (CircleImageView) view
                    .findViewById(R.id.img_search_message_head);
            holder.nameTv = (TextView) view
                    .findViewById(R.id.tv_search_message_name);
            holder.recordTv = (TextView) view
                    .findViewById(R.id.tv_search_message_record);
            holder.dateTv = (TextView) view
                    .findViewById(R.id.tv_search_message_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Message message = messageList.get(i);
        // The default avatar is decoded and set on every bind so that a recycled row drops its old
        // avatar before the new one loads.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_headimg_default_man);
        holder.headImge.setImageBitmap(bitmap);
        if (message != null) {
            // Only text messages fill in the text, time, name and real avatar.
            if (message.getContentType() == ContentType.text) {//文字
                TextContent textContent = (TextContent) message.getContent();
                holder.recordTv.setText(CharacterParser.getInstance().getColoredGroupName(mFilterString, textContent.getText()));
                TimeFormat timeFormat = new TimeFormat(context, message.getCreateTime());
                holder.dateTv.setText(timeFormat.getDetailTime());
                if (message.getDirect() == MessageDirect.receive) {
                    UserInfo userInfo = message.getFromUser();
                    if (userInfo != null) {
                        // The tag must be set before displayJClientAvatar runs, because its
                        // callback accepts a bitmap only when the tag still equals this user name.
                        holder.headImge.setTag(userInfo.getUserName());
                        displayJClientAvatar(holder.headImge, userInfo);
                        holder.nameTv.setText(userInfo.getDisplayName());
                    }
                } else {
                    // Sent messages are attributed to the logged-in user, whose user name becomes
                    // the tag in the same way.
                    holder.headImge.setTag(JMessageClient.getMyInfo().getUserName());
                    displayJClientAvatar(holder.headImge, JMessageClient.getMyInfo());
                    holder.nameTv.setText(JMessageClient.getMyInfo().getDisplayName());
                }
            }
        }
        return view;
    }


    public class ViewHolder {
        CircleImageView headImge;
        TextView nameTv, recordTv, dateTv;
    }

    //加载用户头像，没有头像时按性别显示默认头像
    public void displayJClientAvatar(final ImageView imageView, Object object) {
        if (object instanceof UserInfo) {
            UserInfo userInfo = (UserInfo) object;
            final int defaultAvatar = userInfo.getGender() == UserInfo.Gender.female
                    ? R.mipmap.ic_headimg_default_woman : R.mipmap.ic_headimg_default_man;
            // With no avatar set, Picasso loads the gender default straight away without checking
            // the tag.
            if (TextUtils.isEmpty(userInfo.getAvatar())) {
                Picasso.with(context).load(defaultAvatar).into(imageView);
            } else {
                userInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                    @Override
                    public void gotResult(int status, String desc, Bitmap bitmap) {
                        // A view with no tag was not set up by getView for this load, so the
                        // result is ignored.
                        if (imageView.getTag() == null) {
                            return;
                        }
                        // If the tag now names a different user, the view has been rebound, and
                        // this late result is dropped. A status of 0 sets the bitmap, and any
                        // other status falls back to the gender default.
                        if (imageView.getTag()
                                .equals(userInfo.getUserName())) {
                            if (status == 0) {
                                LogUtils.d("userInfo", userInfo.getDisplayName());
                                imageView.setImageBitmap(bitmap);
                            } else {
                                Picasso.with(context)
                                        .load(defaultAvatar)
                                        .into(imageView);
                            }
                        }
                    }
                });
            }
        }

    }

}
