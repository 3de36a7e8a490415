/*
 * Feeds a chat screen's list from one JMessage conversation, keeping messages oldest first with
 * the newest at the bottom. The constructor loads the newest page and dropDownToRefresh adds older
 * pages above it. The add, retract and remove calls keep mMsgList and the mOffset counter in step,
 * so later page queries start at the right point. Each row's view type combines a message kind,
 * from kindOf and customKind, with the message's direction. getView inflates the notice, send or
 * receive layout once per recycled view, and a ViewHolder binds the widgets for that kind.
 * ChatItemController, which is handed the same message list, fills the content; custom cards also
 * get their send state handled here.
 */
package com.syvanix.oa.features.im.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvanix.oa.R;
import com.syvanix.oa.features.im.controller.ChatItemController;
import com.syvanix.oa.features.im.utils.DialogCreator;
import com.syvanix.oa.features.im.utils.TimeFormat;
import com.syvanix.oa.utils.AvatarUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;

/**
 * 聊天消息列表：每种消息一种条目（发送与接收各一种），内容由 ChatItemController 填充。
 */
public class ChattingListAdapter extends BaseAdapter {
    /** 每次加载的消息条数 */
    public static final int PAGE_MESSAGE_COUNT = 18;
    /** 相隔超过 5 分钟的消息显示时间 */
    private static final long TIME_SHOW_INTERVAL = 5 * 60 * 1000;

    /**
     * Kind codes index the view types, so they must stay consecutive from 0, with KINDS equal to
     * the count of 19. Each kind yields two view types, one per direction.
     */
    private static final int TEXT = 0, IMAGE = 1, VOICE = 2, LOCATION = 3, VIDEO = 4, FILE = 5, CARD = 6,
            NOTICE = 7, MEETING = 8, CUSTOM_FILE = 9, BPM = 10, DISCUSS = 11, SHARE = 12, BUSINESS = 13,
            REMIND = 14, ATTEND = 15, SCHEDULE = 16, NEWS = 17, UNKNOWN = 18, KINDS = 19;

    private final Activity mContext;
    private final Conversation mConv;
    /**
     * Ordered oldest to newest; positions in this list are the row positions that
     * ChatItemController receives.
     */
    private final List<Message> mMsgList = new ArrayList<>();
    private final LayoutInflater mInflater;
    private final ChatItemController mController;
    /**
     * Counts the messages taken so far, counting back from the newest and including ones appended
     * since. It is the start index of the next older page.
     */
    private int mOffset;
    /**
     * Holds the whole first load after the constructor, and after that the size of each page
     * loaded.
     */
    private int mStart;

    public ChattingListAdapter(Activity context, Conversation conv, ContentLongClickListener longClickListener) {
        this(context, conv, longClickListener, 0);
    }

    /**
     * @param index 从最新消息往前数的位置，从聊天记录进入时这条消息也要加载出来
     */
    public ChattingListAdapter(Activity context, Conversation conv, ContentLongClickListener longClickListener, int index) {
        mContext = context;
        mConv = conv;
        mInflater = LayoutInflater.from(context);
        // Loads at least a full page, and more when index points further back: index 30 loads 31
        // messages, so the 31st newest is present.
        List<Message> messages = mConv.getMessagesFromNewest(0, Math.max(PAGE_MESSAGE_COUNT, index + 1));
        // Reversed so the list runs from the oldest at the top to the newest at the bottom.
        Collections.reverse(messages);
        mMsgList.addAll(messages);
        mOffset = mMsgList.size();
        mStart = mOffset;
        mController = new ChatItemController(this, context, conv, mMsgList,
                context.getResources().getDisplayMetrics().density, longClickListener);
    }

    /**
     * 加载更早的一页消息，返回加载的条数
     */
    public int dropDownToRefresh() {
        // Continues counting back from mOffset. With 18 loaded, this asks for positions 18 to 35
        // from the newest and puts them above the current rows.
        List<Message> older = mConv.getMessagesFromNewest(mOffset, PAGE_MESSAGE_COUNT);
        Collections.reverse(older);
        mMsgList.addAll(0, older);
        mOffset += older.size();
        // Records only this page's size, so a short final page of 5 gives 5. An empty page leaves
        // the list unchanged and returns 0.
        mStart = older.size();
        notifyDataSetChanged();
        return older.size();
    }

    /**
     * 上次加载的条数，用于刷新后定位
     */
    public int getOffset() {
        return mStart;
    }

    public void addMsgToList(Message msg) {
        // A null message is ignored and leaves mOffset unchanged.
        if (msg == null) {
            return;
        }
        mMsgList.add(msg);
        // A new message moves every older one back by one place from the newest, so mOffset grows
        // with it; otherwise the next older page would repeat a row.
        mOffset++;
        notifyDataSetChanged();
    }

    public void addMsgListToList(List<Message> list) {
        mMsgList.addAll(list);
        // Appended below the newest row, and each message is counted into mOffset just as
        // addMsgToList does.
        mOffset += list.size();
        notifyDataSetChanged();
    }

    /**
     * 收到的消息已在列表中时忽略
     */
    public void addMsgFromReceiptToList(Message msg) {
        // Matches by local message id, so a message already in the list is not appended again.
        for (Message m : mMsgList) {
            if (m.getId() == msg.getId()) {
                return;
            }
        }
        addMsgToList(msg);
    }

    public Message getMessage(int position) {
        return mMsgList.get(position);
    }

    public List<Message> getMsgList() {
        // Returns the list the adapter itself draws from, so changes a caller makes show up in the
        // list.
        return mMsgList;
    }

    /**
     * 撤回成功后用本地已变为提示的消息替换
     */
    public void delMsgRetract(Message msg) {
        // Searches from the bottom, where recent messages sit, and stops at the first message with
        // the same server message id.
        for (int i = mMsgList.size() - 1; i >= 0; i--) {
            if (mMsgList.get(i).getServerMessageId() == msg.getServerMessageId()) {
                // Re-reads the local copy by its local id; if the conversation no longer has it,
                // the row keeps the old object.
                Message local = mConv.getMessage(mMsgList.get(i).getId());
                if (local != null) {
                    mMsgList.set(i, local);
                }
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void removeMessage(Message msg) {
        mMsgList.remove(msg);
        // mOffset drops by one to match the shorter list.
        mOffset--;
        notifyDataSetChanged();
    }

    /**
     * 重新读取会话中已加载的消息（撤回、删除后刷新）
     */
    public void refreshFromConversation() {
        // Reloads exactly the mOffset newest messages, so the paging depth is kept while deleted
        // or retracted messages drop out or change.
        List<Message> messages = mConv.getMessagesFromNewest(0, mOffset);
        Collections.reverse(messages);
        mMsgList.clear();
        mMsgList.addAll(messages);
        notifyDataSetChanged();
    }

    public void showResendDialog(final ViewHolder holder, final Message msg) {
        // A one-slot array lets the listener dismiss the dialog that is being built in the same
        // statement.
        final Dialog[] dialog = new Dialog[1];
        dialog[0] = DialogCreator.createBaseDialogWithTitle(mContext,
                mContext.getString(R.string.jmui_resend_msg), v -> {
                    dialog[0].dismiss();
                    // Any button closes the dialog; only the commit button resends.
                    if (v.getId() == R.id.jmui_commit_btn) {
                        resendMessage(holder, msg);
                    }
                });
        dialog[0].show();
    }

    private void resendMessage(ViewHolder holder, Message msg) {
        // The resend icon is hidden straight away. The message is then handed back to the SDK with
        // a read receipt requested, and the list is redrawn.
        if (holder.resend != null) {
            holder.resend.setVisibility(View.GONE);
        }
        MessageSendingOptions options = new MessageSendingOptions();
        options.setNeedReadReceipt(true);
        JMessageClient.sendMessage(msg, options);
        notifyDataSetChanged();
    }

    public void stopMediaPlayer() {
        mController.stopMediaPlayer();
    }

    public void releaseMediaPlayer() {
        mController.releaseMediaPlayer();
    }

    public void setAudioPlayByEarPhone(int state) {
        mController.setAudioPlayByEarPhone(state);
    }

    @Override
    public int getCount() {
        return mMsgList.size();
    }

    @Override
    public Message getItem(int position) {
        return mMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types per kind, so 19 kinds give 38.
        return KINDS * 2;
    }

    @Override
    public int getItemViewType(int position) {
        Message msg = mMsgList.get(position);
        int kind = kindOf(msg);
        // A sent image is 1 * 2 + 1 = 3 and a received one is 2. Notices ignore direction, so
        // every notice is 14. A recycled view therefore always has the same kind and layout as the
        // row it is reused for.
        return kind * 2 + (kind != NOTICE && msg.getDirect() == MessageDirect.send ? 1 : 0);
    }

    private static int kindOf(Message msg) {
        MessageContent content = msg.getContent();
        switch (msg.getContentType()) {
            case text:
                // A text message with a "businessCard" string extra is shown as a card instead of
                // plain text.
                return content.getStringExtra("businessCard") != null ? CARD : TEXT;
            case image:
                return IMAGE;
            case voice:
                return VOICE;
            case location:
                return LOCATION;
            case video:
                return VIDEO;
            case file:
                return FILE;
            case eventNotification:
            case prompt:
                return NOTICE;
            case custom:
                // A custom message with a "blackList" boolean, true or false, is drawn as a
                // notice; every other custom message is classified from its JSON.
                return ((CustomContent) content).getBooleanValue("blackList") != null ? NOTICE : customKind(content);
            default:
                return UNKNOWN;
        }
    }

    /**
     * 自定义消息的类型在 msg_type 或 extras.msg_type 中，新闻、邮件等卡片由数字 extra type 区分
     */
    private static int customKind(MessageContent content) {
        // Each match below returns at once. A parse failure or an unmatched type falls through to
        // the numeric "type" test at the end.
        try {
            JSONObject json = new JSONObject(content.toJson());
            String msgType = json.optString("msg_type");
            switch (msgType) {
                case "meeting": return MEETING;
                case "file": return CUSTOM_FILE;
                case "bpm": return BPM;
                case "appWkDiscuss": return DISCUSS;
                case "appShare": return SHARE;
                case "businessCard": return BUSINESS;
                default: break;
            }
            // extras.msg_type is read only when the top-level key is absent. A top-level msg_type
            // with an unknown value skips it, so "appWkDiscuss" in extras is then ignored.
            if (!json.has("msg_type")) {
                JSONObject extras = json.optJSONObject("extras");
                switch (extras == null ? "" : extras.optString("msg_type")) {
                    case "appWkDiscuss": return DISCUSS;
                    case "meeting_remind": return REMIND;
                    case "meeting_attendance": return ATTEND;
                    case "schedule": return SCHEDULE;
                    default: break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Content with a numeric "type" extra and no recognised msg_type becomes NEWS; without
        // that extra it is UNKNOWN and is shown through the text block.
        return content.getNumberExtra("type") != null ? NEWS : UNKNOWN;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Message msg = mMsgList.get(position);
        int kind = kindOf(msg);
        final ViewHolder holder;
        if (convertView == null) {
            // Notices use their own layout whatever the direction, and other kinds pick the send
            // or receive layout. The holder is built only here; reusing it from the tag works
            // because the view type already separates kind and direction.
            if (kind == NOTICE) {
                convertView = mInflater.inflate(R.layout.im_chat_item_notice, parent, false);
            } else if (msg.getDirect() == MessageDirect.send) {
                convertView = mInflater.inflate(R.layout.im_chat_item_send, parent, false);
            } else {
                convertView = mInflater.inflate(R.layout.im_chat_item_receive, parent, false);
            }
            holder = new ViewHolder(convertView, kind);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //显示时间
        if (holder.msgTime != null) {
            long time = msg.getCreateTime();
            // The first row always shows its time. A later row shows it only when more than 300000
            // ms passed since the row above, so messages at 10:00 and 10:06 both show times, while
            // for 10:00 and 10:04 only the first does.
            if (position == 0 || time - mMsgList.get(position - 1).getCreateTime() > TIME_SHOW_INTERVAL) {
                holder.msgTime.setText(new TimeFormat(mContext, time).getDetailTime());
                holder.msgTime.setVisibility(View.VISIBLE);
            } else {
                holder.msgTime.setVisibility(View.GONE);
            }
        }
        //头像与群聊中的发送人
        if (holder.headIcon != null) {
            AvatarUtils.displayJClientAvatar(holder.headIcon, msg.getFromUser());
        }
        if (holder.displayName != null) {
            // The sender's name appears only on received messages in group chats.
            if (mConv.getType() == ConversationType.group && msg.getDirect() == MessageDirect.receive) {
                holder.displayName.setText(msg.getFromUser().getDisplayName());
                holder.displayName.setVisibility(View.VISIBLE);
            } else {
                holder.displayName.setVisibility(View.GONE);
            }
        }

        switch (kind) {
            case TEXT:
                mController.handleTextMsg(msg, holder, position);
                break;
            case CARD:
                mController.handleBusinessCard(msg, holder, position);
                break;
            case IMAGE:
                mController.handleImgMsg(msg, holder, position);
                break;
            case VOICE:
                mController.handleVoiceMsg(msg, holder, position);
                break;
            case LOCATION:
                mController.handleLocationMsg(msg, holder, position);
                break;
            case VIDEO:
                mController.handleVideo(msg, holder, position);
                break;
            case FILE:
                mController.handleFileMsg(msg, holder, position);
                break;
            case NOTICE:
                // Notices are split by content type into group events, prompts, and the custom
                // blacklist notices from kindOf.
                if (msg.getContentType() == ContentType.eventNotification) {
                    mController.handleGroupChangeMsg(msg, holder);
                } else if (msg.getContentType() == ContentType.prompt) {
                    mController.handlePromptMsg(msg, holder);
                } else {
                    mController.handleCustomMsg(msg, holder);
                }
                break;
            default:
                // Every custom kind, CUSTOM_FILE and UNKNOWN included, is filled by this one
                // controller method.
                mController.handleTextCustomMsg(msg, holder, position);
                if (msg.getDirect() == MessageDirect.send && kind != CUSTOM_FILE) {
                    showSendState(holder, msg);
                }
                break;
        }
        return convertView;
    }

    /**
     * 自定义卡片的发送状态：失败时显示重发
     */
    private void showSendState(final ViewHolder holder, final Message msg) {
        holder.sendingIv.clearAnimation();
        // The sending spinner shows only while the message is sending, and the read-receipt text
        // is always hidden for these cards.
        holder.sendingIv.setVisibility(msg.getStatus() == MessageStatus.send_going ? View.VISIBLE : View.GONE);
        holder.text_receipt.setVisibility(View.GONE);
        boolean failed = msg.getStatus() == MessageStatus.send_fail;
        holder.resend.setVisibility(failed ? View.VISIBLE : View.GONE);
        // The listener is set on every bind, but the resend icon shows only on failure, so a
        // resend can only start then.
        holder.resend.setOnClickListener(v -> showResendDialog(holder, msg));
        // The completion callback is attached once per message, and its only job is to redraw the
        // list so the new status appears.
        if (msg.getStatus() == MessageStatus.send_going && !msg.isSendCompleteCallbackExists()) {
            msg.setOnSendCompleteCallback(new cn.jpush.im.api.BasicCallback() {
                @Override
                public void gotResult(int status, String desc) {
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 长按消息：位置放在 View 的 tag 中
     */
    public static abstract class ContentLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            Object tag = v.getTag();
            // The row position must be stored in the view's tag as an Integer. Other tags are
            // ignored, but the long press is still consumed, because true is always returned.
            if (tag instanceof Integer) {
                onContentLongClick((Integer) tag, v);
            }
            return true;
        }

        public abstract void onContentLongClick(int position, View view);
    }

    /**
     * Holds the widgets for one row. Which fields are set depends on the kind the row was inflated
     * for, and the rest stay null.
     */
    public static class ViewHolder {
        public TextView msgTime;
        public ImageView headIcon;
        public TextView displayName;
        public ImageView sendingIv;
        public ImageView resend;
        public TextView text_receipt;
        public TextView groupChange;

        public TextView txtContent;
        public ImageView picture;
        public ProgressBar loadImageProgressBar;
        public TextView progressTv;
        public ImageView videoPlay;
        public ImageView voice;
        public TextView voiceLength;
        public ImageView readStatus;
        public TextView location;
        public View locationView;
        public View contentLl;
        public ImageView ivDocument;
        public TextView sizeTv;
        public TextView fileLoad;
        public TextView alreadySend;

        public View ll_businessCard;
        public ImageView business_head;
        public TextView tv_nickUser;
        public TextView tv_userName;

        public View videoMeetingLyout;
        public ImageView meetingTypeImg;
        public TextView meetingType;
        public TextView videoMeetingDesc;
        public View processFl;
        public TextView processNameTv;
        public View processDiscussFl;
        public TextView processDiscussTitle;
        public TextView processDiscussContent;
        public View urlShareFl;
        public TextView urlShareTitle;
        public TextView urlShareContent;
        public View businessCardFl;
        public View cardRl;
        public ImageView businessCardImg;
        public TextView businessCardNameTv;
        public TextView businessCardDeptNameTv;
        public ImageView businessCardChatImg;
        public View meetRemindFl;
        public TextView meetRemindTitle;
        public TextView meetRemindNum;
        public View meetAttandanceFl;
        public TextView meetAttandanceTitle;
        public TextView meetAttandanceNum;
        public TextView meetAttandanceTheme;
        public TextView meetAttandanceDate;
        public View scheduleFl;
        public TextView scheduleTime;
        public TextView scheduleContent;
        public View customText;
        public ImageView cover;
        public TextView title;
        public TextView desc;

        ViewHolder(View view, int kind) {
            msgTime = view.findViewById(R.id.im_msg_time);
            groupChange = view.findViewById(R.id.im_group_change);
            // Notice rows have only the time and group-change views, and every other field stays
            // null; that is why getView checks headIcon and displayName before using them.
            if (kind == NOTICE) {
                return;
            }
            headIcon = view.findViewById(R.id.im_avatar);
            displayName = view.findViewById(R.id.im_display_name);
            sendingIv = view.findViewById(R.id.im_sending);
            resend = view.findViewById(R.id.im_resend);
            text_receipt = view.findViewById(R.id.im_receipt);
            int block;
            switch (kind) {
                case IMAGE:
                case VIDEO:
                    block = R.id.im_picture_block;
                    picture = view.findViewById(R.id.im_picture);
                    loadImageProgressBar = view.findViewById(R.id.im_picture_loading);
                    progressTv = view.findViewById(R.id.im_picture_progress);
                    videoPlay = view.findViewById(R.id.im_video_play);
                    // Video rows reuse the picture block and add the play icon.
                    if (kind == VIDEO) {
                        videoPlay.setVisibility(View.VISIBLE);
                    }
                    break;
                case VOICE:
                    block = R.id.im_voice_block;
                    txtContent = view.findViewById(R.id.im_voice_bubble);
                    voice = view.findViewById(R.id.im_voice);
                    voiceLength = view.findViewById(R.id.im_voice_length);
                    readStatus = view.findViewById(R.id.im_read_status);
                    break;
                case LOCATION:
                    block = R.id.im_location_block;
                    locationView = view.findViewById(R.id.im_location_block);
                    location = view.findViewById(R.id.im_location_text);
                    picture = view.findViewById(R.id.im_location_picture);
                    break;
                case FILE:
                case CUSTOM_FILE:
                    block = R.id.im_file_block;
                    contentLl = view.findViewById(R.id.im_file_block);
                    ivDocument = view.findViewById(R.id.im_file_icon);
                    txtContent = view.findViewById(R.id.im_file_name);
                    sizeTv = view.findViewById(R.id.im_file_size);
                    fileLoad = view.findViewById(R.id.im_file_state);
                    progressTv = view.findViewById(R.id.im_file_progress);
                    alreadySend = view.findViewById(R.id.im_file_sent);
                    break;
                case CARD:
                    block = R.id.im_card_block;
                    ll_businessCard = view.findViewById(R.id.im_card_block);
                    business_head = view.findViewById(R.id.im_card_head);
                    tv_nickUser = view.findViewById(R.id.im_card_nick);
                    tv_userName = view.findViewById(R.id.im_card_user);
                    break;
                case MEETING:
                    block = R.id.im_meeting_block;
                    videoMeetingLyout = view.findViewById(R.id.im_meeting_block);
                    meetingTypeImg = view.findViewById(R.id.im_meeting_img);
                    meetingType = view.findViewById(R.id.im_meeting_type);
                    videoMeetingDesc = view.findViewById(R.id.im_meeting_desc);
                    break;
                case BPM:
                    block = R.id.im_process_block;
                    processFl = view.findViewById(R.id.im_process_block);
                    processNameTv = view.findViewById(R.id.im_process_name);
                    break;
                case DISCUSS:
                    block = R.id.im_discuss_block;
                    processDiscussFl = view.findViewById(R.id.im_discuss_block);
                    processDiscussTitle = view.findViewById(R.id.im_discuss_title);
                    processDiscussContent = view.findViewById(R.id.im_discuss_content);
                    break;
                case SHARE:
                    block = R.id.im_share_block;
                    urlShareFl = view.findViewById(R.id.im_share_block);
                    urlShareTitle = view.findViewById(R.id.im_share_title);
                    urlShareContent = view.findViewById(R.id.im_share_content);
                    break;
                case BUSINESS:
                    block = R.id.im_business_block;
                    businessCardFl = view.findViewById(R.id.im_business_block);
                    cardRl = view.findViewById(R.id.im_business_card);
                    businessCardImg = view.findViewById(R.id.im_business_img);
                    businessCardNameTv = view.findViewById(R.id.im_business_name);
                    businessCardDeptNameTv = view.findViewById(R.id.im_business_dept);
                    businessCardChatImg = view.findViewById(R.id.im_business_chat);
                    break;
                case REMIND:
                    block = R.id.im_remind_block;
                    meetRemindFl = view.findViewById(R.id.im_remind_block);
                    meetRemindTitle = view.findViewById(R.id.im_remind_title);
                    meetRemindNum = view.findViewById(R.id.im_remind_num);
                    break;
                case ATTEND:
                    block = R.id.im_attend_block;
                    meetAttandanceFl = view.findViewById(R.id.im_attend_block);
                    meetAttandanceTitle = view.findViewById(R.id.im_attend_title);
                    meetAttandanceNum = view.findViewById(R.id.im_attend_num);
                    meetAttandanceTheme = view.findViewById(R.id.im_attend_theme);
                    meetAttandanceDate = view.findViewById(R.id.im_attend_date);
                    break;
                case SCHEDULE:
                    block = R.id.im_schedule_block;
                    scheduleFl = view.findViewById(R.id.im_schedule_block);
                    scheduleTime = view.findViewById(R.id.im_schedule_time);
                    scheduleContent = view.findViewById(R.id.im_schedule_content);
                    break;
                case NEWS:
                    block = R.id.im_news_block;
                    customText = view.findViewById(R.id.im_news_block);
                    cover = view.findViewById(R.id.im_news_cover);
                    title = view.findViewById(R.id.im_news_title);
                    desc = view.findViewById(R.id.im_news_desc);
                    break;
                // TEXT and UNKNOWN fall through to the plain text view.
                default:
                    block = R.id.im_text;
                    txtContent = view.findViewById(R.id.im_text);
                    break;
            }
            // Only the block for this kind is made visible, which lets one send or receive layout
            // serve every kind.
            view.findViewById(block).setVisibility(View.VISIBLE);
        }
    }
}
