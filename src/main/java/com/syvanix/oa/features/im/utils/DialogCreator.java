/*
 * Builds the dialogs the IM screens use: two-button confirmation dialogs that share one layout, a
 * loading dialog, and forward or invitation dialogs that preview a message and send it through
 * JMessageClient. The confirmation and loading builders return a Dialog that is not yet shown. The
 * forward and invitation builders show theirs at once and do their work in button click handlers.
 * The forward flows take the first entry of JMessageManager.forwardMsg, or build a
 * meeting-invitation custom message from JMessageManager's room fields when nothing is queued.
 * They then forward or send it and open ChatActivity or JanusActivity. The static fields message,
 * isMeeting and mLoadingDialog carry state from dialog setup into those handlers and callbacks, so
 * each handler sees whatever the most recent builder call left there.
 */
package com.syvanix.oa.features.im.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.LocationContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ljy.devring.other.toast.RingToast;
import com.ralvelor.base.ui.LoadingDialog;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.api.event.Event;
import com.syvanix.oa.api.event.EventType;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.im.activity.ChatActivity;
import com.syvanix.oa.features.video.JanusActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static builders and static state; no instance members are declared, so every caller
 * shares the same three fields.
 */
public class DialogCreator {
    /**
     * The message the current forward dialog previews and sends. Each forward builder resets it to
     * null, then fills it from the head of JMessageManager.forwardMsg or, when that is empty, with
     * a newly built meeting invitation. Send handlers may later replace it with a copy created in
     * the target conversation.
     */
    private static Message message;
    /**
     * True when the message is a meeting invitation: either one built here, or a queued custom
     * message whose msg_type is "meeting". After a successful send it routes navigation into the
     * meeting branches, which can open JanusActivity. Each forward builder resets it to false on
     * entry.
     */
    private static boolean isMeeting = false;
    /**
     * Public, and assigned a new LoadingDialog on every send click. The asynchronous callbacks
     * dismiss whatever instance the field holds when they run, not necessarily the one their own
     * click created.
     */
    public static LoadingDialog mLoadingDialog;

    /**
     * Builds a confirm dialog for leaving a group but does not show it. Both buttons share one
     * listener, so the caller tells them apart by view id (jmui_cancel_btn or jmui_commit_btn) and
     * has to dismiss the dialog itself. Back and a touch outside also close it.
     */
    public static Dialog createExitGroupDialog(Context context, View.OnClickListener listener) {
        // Style, layout, view ids and strings are looked up through IdHelper by name strings,
        // while the forward dialogs below use R constants directly. Every builder using
        // jmui_dialog_base_with_button relies on jmui_title, jmui_cancel_btn and jmui_commit_btn
        // being in that layout, since the results are used without null checks.
        Dialog dialog = new Dialog(context, IdHelper.getStyle(context, "jmui_default_dialog_style"));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(IdHelper.getLayout(context, "jmui_dialog_base_with_button"), null);
        dialog.setContentView(view);

        TextView title = (TextView) view.findViewById(IdHelper.getViewID(context, "jmui_title"));
        title.setText(IdHelper.getString(context, "jmui_delete_group_confirm_title"));
        Button negativeBtn = (Button) view.findViewById(IdHelper.getViewID(context, "jmui_cancel_btn"));
        Button positiveBtn = (Button) view.findViewById(IdHelper.getViewID(context, "jmui_commit_btn"));
        // Only the commit button's text is replaced; the cancel button keeps the text the layout
        // gives it.
        positiveBtn.setText(IdHelper.getString(context, "jmui_confirm"));
        negativeBtn.setOnClickListener(listener);
        positiveBtn.setOnClickListener(listener);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Builds the same two-button confirm dialog, with a caller-supplied title instead of a string
     * resource. One listener serves both buttons, and the dialog is returned unshown and
     * cancelable.
     */
    public static Dialog createBaseDialogWithTitle(Context context, String text, View.OnClickListener listener) {
        Dialog dialog = new Dialog(context, IdHelper.getStyle(context, "jmui_default_dialog_style"));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(IdHelper.getLayout(context, "jmui_dialog_base_with_button"), null);
        dialog.setContentView(view);
        TextView title = (TextView) view.findViewById(IdHelper.getViewID(context, "jmui_title"));
        title.setText(text);
        Button negativeBtn = (Button) view.findViewById(IdHelper.getViewID(context, "jmui_cancel_btn"));
        Button positiveBtn = (Button) view.findViewById(IdHelper.getViewID(context, "jmui_commit_btn"));
        negativeBtn.setOnClickListener(listener);
        positiveBtn.setOnClickListener(listener);
        // Setting the text after the listeners makes no difference; the order of these calls is
        // free.
        positiveBtn.setText(IdHelper.getString(context, "jmui_confirm"));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * Builds a confirm dialog for clearing chat history, titled from
     * jmui_clear_history_confirm_title. As with the other confirm builders, one listener handles
     * both buttons, and the caller shows and dismisses the dialog.
     */
    public static Dialog createDeleteMessageDialog(Context context, View.OnClickListener listener) {
        Dialog dialog = new Dialog(context, IdHelper.getStyle(context, "jmui_default_dialog_style"));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(IdHelper.getLayout(context, "jmui_dialog_base_with_button"), null);
        dialog.setContentView(view);

        TextView title = (TextView) view.findViewById(IdHelper.getViewID(context, "jmui_title"));
        title.setText(IdHelper.getString(context, "jmui_clear_history_confirm_title"));
        Button negativeBtn = (Button) view.findViewById(IdHelper.getViewID(context, "jmui_cancel_btn"));
        Button positiveBtn = (Button) view.findViewById(IdHelper.getViewID(context, "jmui_commit_btn"));
        positiveBtn.setText(IdHelper.getString(context, "jmui_confirm"));
        negativeBtn.setOnClickListener(listener);
        positiveBtn.setOnClickListener(listener);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Builds a logout-status dialog that the user must answer with a button. positiveListener goes
     * to the cancel button, relabelled "退出" (exit), and listener goes to the commit button,
     * relabelled "重新登录" (log in again). Callers must pass them in that order.
     */
    public static Dialog createLogoutStatusDialog(Context context, String text
            , View.OnClickListener positiveListener, View.OnClickListener listener) {

        Dialog dialog = new Dialog(context, IdHelper.getStyle(context, "jmui_default_dialog_style"));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(IdHelper.getLayout(context, "jmui_dialog_base_with_button"), null);
        dialog.setContentView(view);

        TextView title = (TextView) view.findViewById(IdHelper.getViewID(context, "jmui_title"));
        title.setText(text);
        Button negativeBtn = (Button) view.findViewById(IdHelper.getViewID(context, "jmui_cancel_btn"));
        Button positiveBtn = (Button) view.findViewById(IdHelper.getViewID(context, "jmui_commit_btn"));
        // The listener-to-button mapping is crossed against the parameter names; swapping these
        // two lines swaps what exit and log-in-again do.
        negativeBtn.setOnClickListener(positiveListener);
        positiveBtn.setOnClickListener(listener);
        negativeBtn.setText("退出");
        positiveBtn.setText("重新登录");

        // Neither Back nor a touch outside closes this dialog; one of the listeners or the caller
        // has to dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Builds an unshown loading dialog with an animated image and a message. Only the
     * jmui_dialog_view subtree of the inflated jmui_loading_view becomes the dialog content; views
     * outside that subtree are not used.
     */
    public static Dialog createLoadingDialog(Context context, String text) {
        View view = LayoutInflater.from(context).inflate(IdHelper.getLayout(context, "jmui_loading_view"), null);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(IdHelper.getViewID(context, "jmui_dialog_view"));
        ImageView imageView = (ImageView) view.findViewById(IdHelper.getViewID(context, "jmui_loading_img"));
        TextView textView = (TextView) view.findViewById(IdHelper.getViewID(context, "jmui_loading_txt"));
        ((AnimationDrawable) imageView.getDrawable()).start();
        textView.setText(text);
        // Uses the R.style.loading_dialog constant directly rather than an IdHelper lookup by
        // name.
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setCancelable(true);
        // Only the inner RelativeLayout becomes the content, filling the window in both directions.
        // Back can cancel it.
        loadingDialog.setContentView(relativeLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }

    /**
     * 群成员删除确认弹框
     *
     * @param onDeleteMemberScreen 是否是在删除成员页面显示的弹框
     */
    public static Dialog createDeleteMemberDialog(Context context, View.OnClickListener listener, boolean onDeleteMemberScreen) {
        // Builds a confirm dialog for removing group members, where the flag only selects the
        // title text. Both buttons share the listener, and the dialog is returned unshown and
        // cancelable.
        Dialog dialog = new Dialog(context, IdHelper.getStyle(context, "jmui_default_dialog_style"));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(IdHelper.getLayout(context, "jmui_dialog_base_with_button"), null);
        dialog.setContentView(view);

        TextView titleText = (TextView) view.findViewById(IdHelper.getViewID(context, "jmui_title"));
        // true gives jmui_delete_member_confirm_hint and false gives jmui_delete_confirm_hint; the
        // rest of the dialog is identical either way.
        if (onDeleteMemberScreen) {
            titleText.setText(IdHelper.getString(context, "jmui_delete_member_confirm_hint"));
        } else {
            titleText.setText(IdHelper.getString(context, "jmui_delete_confirm_hint"));
        }
        Button negativeBtn = (Button) view.findViewById(IdHelper.getViewID(context, "jmui_cancel_btn"));
        Button positiveBtn = (Button) view.findViewById(IdHelper.getViewID(context, "jmui_commit_btn"));
        negativeBtn.setOnClickListener(listener);
        positiveBtn.setOnClickListener(listener);
        positiveBtn.setText(IdHelper.getString(context, "jmui_confirm"));

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * Shows a forward dialog that previews one message. On Send it delivers the message to a
     * target conversation, opens the chat or meeting screen and finishes the calling Activity. The
     * target is conv, or a conversation resolved from userInfo (isSingle true) or groupInfo
     * (isSingle false) when either is non-null. text, when non-null, replaces the target label,
     * and width is the reference width for the dialog window.
     */
    public static void createForwardMsg(final Context context, int width, final boolean isSingle, final Conversation conv, final GroupInfo groupInfo, String text, final UserInfo userInfo) {
        // Clears what a previous forward dialog left in the static fields before this call decides
        // what to preview and send.
        isMeeting = false;
        message = null;
        // Uses the R style, layout and view constants directly; the layout must contain every view
        // looked up below, including the custom card views cover, title and content.
        final Dialog dialog = new Dialog(context, R.style.jmui_default_dialog_style);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.jmui_dialog_forward_text_button, null);
        dialog.setContentView(view);
        TextView tvName = view.findViewById(R.id.tv_forward_name);
        //文本
        TextView tvText = view.findViewById(R.id.tv_forward_text);
        //图片
        ImageView ivImage = view.findViewById(R.id.iv_forward_image);
        //视频顶层封面
        ImageView ivVideo = view.findViewById(R.id.iv_forward_video);
        //自定义视频消息
        FrameLayout frameLayout = view.findViewById(R.id.fl_forward_video);
        //自定义消息
        LinearLayout llMsg = view.findViewById(R.id.fl_forward_custom);
        ImageView ivCover = view.findViewById(R.id.cover);
        TextView tvTitle = view.findViewById(R.id.title);
        TextView tvContent = view.findViewById(R.id.content);
        //取消
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        //发送
        Button btnSend = view.findViewById(R.id.btn_send);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The window is 80% of the given width and wraps its height; for example, width 1080 gives
        // 864 px. The dialog is shown here, before its preview views are filled, and they update
        // on screen as the code below sets them.
        dialog.getWindow().setLayout((int) (0.8 * width), RelativeLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();

        //应答消息
        final MessageSendingOptions options = new MessageSendingOptions();
        options.setNeedReadReceipt(true);
        //应答时设定所转发消息的目标会话
        if (conv != null) {
            if (conv.getType() == ConversationType.single) {
                tvName.setText(((UserInfo) conv.getTargetInfo()).getDisplayName());
            } else {
                tvName.setText(conv.getTitle());
            }
        }
        // text takes precedence and overwrites whatever the conversation set.
        if (text != null) {
            tvName.setText(text);
        }
        //获得自定义消息
        if (JMessageManager.forwardMsg.size() > 0) {
            message = JMessageManager.forwardMsg.get(0);
        }
        //没有待转发的消息时，构造一条会议邀请消息
        if (message == null) {
            Map<String, Object> customMap = new HashMap<>();
            JSONObject roomObject = new JSONObject();
            try {
                roomObject.put("room", JMessageManager.roomId);
                roomObject.put("wsPort", JMessageManager.appointMeetWsport);
                roomObject.put("server", JMessageManager.appointMeetIndex);
                roomObject.put("serverUrl", JMessageManager.appointMeetServerUrl);
                roomObject.put("httpPort", JMessageManager.appointMeetHttpPort);
                roomObject.put("type", "video");
                roomObject.put("subType", "appointment");
                customMap.put("msg_type", "meeting");
                customMap.put("summary", "音视频会议消息");
                customMap.put("fromTag", "Android端");
                customMap.put("meeting", roomObject.toString());
                CustomContent customContent = new CustomContent();
                customContent.setAllValues(customMap);
                // The flag is set here because the preview switch below sets it only for custom
                // content that it parses as "meeting". The flag is what later routes navigation
                // into the meeting branches.
                isMeeting = true;
                //发送给各个会话
                message = conv.createSendMessage(customContent);
            } catch (Exception e) {
            }
        }

        // Fills the preview by content type. Text, voice, file and location show a label in
        // tvText, images show the local thumbnail, and custom content uses the llMsg card. A
        // content type without a case leaves every preview view as the layout set it.
        switch (message.getContentType()) {
            case text:
                tvText.setVisibility(View.VISIBLE);
                TextContent content = (TextContent) message.getContent();
                // A text message carrying a businessCard extra is a contact card, so it is
                // previewed as "[名片]" rather than as its raw text.
                if (content.getStringExtra("businessCard") != null) {
                    tvText.setText("[名片]");
                } else {
                    tvText.setText(content.getText());
                }
                break;
            // Voice is previewed as a fixed label only; nothing about the recording is read.
            case voice:
                tvText.setVisibility(View.VISIBLE);
                tvText.setText("[语音消息]");
                break;
            case image:
                ivImage.setVisibility(View.VISIBLE);
                //设置图片
                ImageContent imageContent = (ImageContent) message.getContent();
                // Decodes the local thumbnail file on the calling thread. BitmapFactory.decodeFile
                // returns null for a missing or unreadable file, which leaves the ImageView
                // without a bitmap.
                ivImage.setImageBitmap(BitmapFactory.decodeFile(imageContent.getLocalThumbnailPath()));
                break;
            case file:
                //小视频
                FileContent fileContent = (FileContent) message.getContent();
                // File content also carries short videos. A non-empty "video" extra shows "[小视频]";
                // otherwise the label is "[文件]" plus the file name, for example "[文件]report.pdf".
                String extra = fileContent.getStringExtra("video");
                tvText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(extra)) {
                    tvText.setText("[小视频]");
                } else {
                    //文件
                    tvText.setText("[文件]" + fileContent.getFileName());
                }
                break;
            case location:
                LocationContent locationContent = (LocationContent) message.getContent();
                tvText.setVisibility(View.VISIBLE);
                // The location preview is "[位置]" followed by the stored address text.
                tvText.setText("[位置]" + locationContent.getAddress());
                break;
            case custom:
                MessageContent messageContent = message.getContent();
                try {
                    // The custom content's JSON must have a msg_type key. getString throws
                    // JSONException when it is missing; the exception is printed and skipped, so
                    // the numeric type check below still runs.
                    JSONObject object = new JSONObject(messageContent.toJson());
                    String msg_type = object.getString("msg_type");
                    // A meeting invitation shows the card without cover or title. It also turns on
                    // a custom notification titled with the sender's nickname; for a sender
                    // nicknamed X, the text is "X邀请你参加视频会议".
                    if ("meeting".equals(msg_type)) {
                        isMeeting = true;
                        llMsg.setVisibility(View.VISIBLE);
                        ivCover.setVisibility(View.GONE);
                        tvTitle.setVisibility(View.GONE);
                        tvContent.setText(message.getFromUser().getNickname() + "邀请你加入视频会议");
                        options.setCustomNotificationEnabled(true);
                        options.setNotificationTitle(message.getFromUser().getNickname());
                        options.setNotificationText(message.getFromUser().getNickname() + "邀请你参加视频会议");
                    }
                    // A custom file message shows only its fname field in the card. If fname is
                    // missing, getString throws into the same catch, and the card keeps its
                    // earlier text.
                    if ("file".equals(msg_type)) {
                        llMsg.setVisibility(View.VISIBLE);
                        ivCover.setVisibility(View.GONE);
                        tvTitle.setVisibility(View.GONE);
                        tvContent.setText(object.getString("fname"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A numeric "type" extra drives a link-card preview. Type 1 hides the cover and
                // shows title and content. Type 2 also loads coverUrl through Glide and shows the
                // placeholder mipmap if loading fails. Any other number, for example 3, dismisses
                // the already shown dialog right away.
                if (messageContent.getNumberExtra("type") != null) {
                    llMsg.setVisibility(View.VISIBLE);
                    int type = messageContent.getNumberExtra("type").intValue();
                    if (type == 1 || type == 2) {
                        if (type == 1) {
                            ivCover.setVisibility(View.GONE);
                        } else {
                            RequestOptions coverOptions = new RequestOptions().error(R.mipmap.jmui_ic_message_custom_placeholder);
                            //显示封面
                            Glide.with(context).load(messageContent.getStringExtra("coverUrl"))
                                    .apply(coverOptions)
                                    .into(ivCover);
                        }
                        tvTitle.setText(messageContent.getStringExtra("title"));
                        tvContent.setText(messageContent.getStringExtra("content"));
                    } else {
                        // Closes the dialog for a card type this preview has no layout for; the
                        // static message and isMeeting keep their values.
                        dialog.dismiss();
                    }
                }
                break;
        }


        //取消
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //转发信息
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click creates a new loading dialog. The button is disabled on the first
                // click, so the message is sent only once.
                v.setEnabled(false);
                // The loading dialog is stored in the static field because the forward callback
                // dismisses it through that field.
                mLoadingDialog = new LoadingDialog(context);
                mLoadingDialog.setMessage("发送中...");
                mLoadingDialog.show();
                // Username and app key come only from userInfo; they stay null for a group target.
                String targetUsername = null;
                String targetAppKey = null;
                if (userInfo != null) {
                    targetUsername = userInfo.getUserName();
                    targetAppKey = userInfo.getAppKey();
                }
                Conversation currentConv = conv;
                // An explicit userInfo or groupInfo overrides conv. An existing conversation is
                // reused; a new one is created and announced with a createConversation event on
                // the default EventBus.
                if (userInfo != null || groupInfo != null) {
                    //设置发送会话
                    if (isSingle) {
                        currentConv = JMessageClient.getSingleConversation(targetUsername, targetAppKey);
                        if (currentConv == null) {
                            currentConv = Conversation.createSingleConversation(targetUsername, targetAppKey);
                            EventBus.getDefault().post(new Event.Builder()
                                    .setType(EventType.createConversation)
                                    .setConversation(currentConv)
                                    .build());
                        }
                    } else {
                        // For a group target, the conversation is looked up and, if absent,
                        // created by groupInfo's id, with the same event posted on creation.
                        currentConv = JMessageClient.getGroupConversation(groupInfo.getGroupID());
                        if (currentConv == null) {
                            currentConv = Conversation.createGroupConversation(groupInfo.getGroupID());
                            EventBus.getDefault().post(new Event.Builder()
                                    .setType(EventType.createConversation)
                                    .setConversation(currentConv)
                                    .build());
                        }
                    }
                }

                // navConv is captured for the callback because currentConv is reassigned and so is
                // not effectively final. It is conv when given and the resolved target otherwise.
                final Conversation navConv = conv != null ? conv : currentConv;
                // Forwardable messages go through forwardMessage, whose result arrives
                // asynchronously. Other messages are sent with sendMessage, and this handler
                // continues at once without a result code.
                if (message.isSupportForward()) {
                    JMessageClient.forwardMessage(message, currentConv, options, new BasicCallback() {
                        @Override
                        public void gotResult(int responseCode, String responseMessage) {
                            Conversation conv = navConv;
                            // Both the loading and forward dialogs close before the result is
                            // checked, so they close on failure as well.
                            mLoadingDialog.dismiss();
                            dialog.dismiss();
                            // Code 0 means success. Any other code is passed to
                            // HandleResponseCode, and the calling Activity stays open.
                            if (responseCode == 0) {
                                Toast.makeText(context, "已发送", Toast.LENGTH_SHORT).show();
                                JMessageManager.setIsOpen(true);
                                if (context instanceof Activity) {
                                    // The next screen is chosen from conv, the conversation passed
                                    // into this method, or from currentConv when conv is null. A
                                    // forward to a different user or group still opens the chat
                                    // for the original conv when one was passed.
                                    if (conv.getType() == ConversationType.single) {
                                        if (isMeeting) {
                                            // For a meeting invitation, JanusActivity opens
                                            // without extras when JMessageManager.isMeetingOpen is
                                            // set; otherwise the single chat opens as it would for
                                            // any other message.
                                            if (JMessageManager.isMeetingOpen) {
                                                Intent intent = new Intent(context, JanusActivity.class);
                                                context.startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(context, ChatActivity.class);
                                                intent.putExtra("isSingle", true);
                                                intent.putExtra("userName", ((UserInfo) conv.getTargetInfo()).getUserName());
                                                intent.putExtra("targetAppKey", ((UserInfo) conv.getTargetInfo()).getAppKey());
                                                intent.putExtra("title", conv.getTitle());
                                                context.startActivity(intent);
                                            }
                                        } else {
                                            // Single chat extras are isSingle true, the target's
                                            // userName and targetAppKey, and the conversation
                                            // title.
                                            Intent intent = new Intent(context, ChatActivity.class);
                                            intent.putExtra("isSingle", true);
                                            intent.putExtra("userName", ((UserInfo) conv.getTargetInfo()).getUserName());
                                            intent.putExtra("targetAppKey", ((UserInfo) conv.getTargetInfo()).getAppKey());
                                            intent.putExtra("title", conv.getTitle());
                                            context.startActivity(intent);
                                        }

                                    } else if (conv.getType() == ConversationType.group) {
                                        if (isMeeting) {
                                            // The group branch mirrors the single one:
                                            // JanusActivity when a meeting is open, otherwise the
                                            // group chat.
                                            if (JMessageManager.isMeetingOpen) {
                                                Intent intent = new Intent(context, JanusActivity.class);
                                                context.startActivity(intent);
                                            } else {
                                                //获取消息体
                                                MessageContent content = null;
                                                boolean isRead = false, isReadAtAll = false;
                                                Message lastMessage = conv.getLatestMessage();
                                                if (lastMessage != null) {
                                                    content = lastMessage.getContent();
                                                }
                                                // Group chat extras are isSingle false, the group id
                                                // from the conversation's GroupInfo, and the title.
                                                Intent intent = new Intent(context, ChatActivity.class);
                                                intent.putExtra("isSingle", false);
                                                intent.putExtra("groupId", ((GroupInfo) conv.getTargetInfo()).getGroupID());
                                                intent.putExtra("title", conv.getTitle());
                                                context.startActivity(intent);
                                            }
                                        } else {
                                            //获取消息体
                                            MessageContent content = null;
                                            boolean isRead = false, isReadAtAll = false;
                                            Message lastMessage = conv.getLatestMessage();
                                            if (lastMessage != null) {
                                                content = lastMessage.getContent();
                                            }
                                            Intent intent = new Intent(context, ChatActivity.class);
                                            intent.putExtra("isSingle", false);
                                            intent.putExtra("groupId", ((GroupInfo) conv.getTargetInfo()).getGroupID());
                                            intent.putExtra("title", conv.getTitle());
                                            context.startActivity(intent);
                                        }

                                    }
                                    ((Activity) context).finish();
                                }
                            } else {
                                // Lets HandleResponseCode react to the failure code; no navigation
                                // happens on this path.
                                HandleResponseCode.Companion.onHandle(context, responseCode, false);
                            }
                        }
                    });
                } else {
                    // On the non-forwardable path, both dialogs close before the send is issued,
                    // and no toast or result check follows.
                    mLoadingDialog.dismiss();
                    dialog.dismiss();
                    // With an explicit target, a new message with the same content is created in
                    // currentConv and stored back into the static message. Without one, the
                    // message already belongs to conv, either queued or built there, and is sent
                    // unchanged.
                    if (userInfo != null || groupInfo != null) {
                        message = currentConv.createSendMessage(message.getContent());
                    }
                    // Sends with the shared options, so a meeting invitation keeps the custom
                    // notification set during the preview.
                    JMessageClient.sendMessage(message, options);
                    // Navigation here reads conv, the conversation passed in, not currentConv.
                    if (context instanceof Activity) {
                        if (conv.getType() == ConversationType.single) {
                            if (isMeeting) {
                                // For a single-chat meeting, the room data is read back from the
                                // sent content: the "meeting" string is parsed as JSON again to
                                // get room.
                                MessageContent sentContent = message.getContent();
                                try {
                                    JSONObject contentJson = new JSONObject(sentContent.toJson());
                                    String meeting = contentJson.getString("meeting");
                                    JSONObject meetingJson = new JSONObject(meeting);
                                    String roomID = meetingJson.getString("room");
                                    String wsPort;
                                    // wsPort and serverUrl default to "" when the meeting JSON
                                    // lacks them, so the extras below are never null.
                                    if (meetingJson.has("wsPort")) {
                                        wsPort = meetingJson.getString("wsPort");
                                    } else {
                                        wsPort = "";
                                    }
                                    String serverUrl;
                                    if (meetingJson.has("serverUrl")) {
                                        serverUrl = meetingJson.getString("serverUrl");
                                    } else {
                                        serverUrl = "";
                                    }
                                    // forwardMsg is replaced so that its only entry is the message
                                    // just sent.
                                    JMessageManager.forwardMsg.clear();
                                    JMessageManager.forwardMsg.add(message);
                                    Intent intent = new Intent(context, JanusActivity.class);
                                    // userName is the name from DataManager.getUserInfo(), not
                                    // anything from the conversation.
                                    intent.putExtra("userName", DataManager.getUserInfo().getName());
                                    // roomID is the room with its leading zeros removed, then a
                                    // colon, then the server URL. Room "00123" with serverUrl
                                    // "srv" gives "123:srv"; an all-zero room such as "000"
                                    // becomes empty and gives ":srv".
                                    intent.putExtra("roomID", roomID.replaceFirst("^0+", "") + ":" + serverUrl);
                                    intent.putExtra("wsPort", wsPort);
                                    intent.putExtra("serverUrl", serverUrl);
                                    context.startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // For a non-meeting single send, the same single chat extras are
                                // used as on the forward path.
                                Intent intent = new Intent(context, ChatActivity.class);
                                intent.putExtra("isSingle", true);
                                intent.putExtra("userName", ((UserInfo) conv.getTargetInfo()).getUserName());
                                intent.putExtra("targetAppKey", ((UserInfo) conv.getTargetInfo()).getAppKey());
                                intent.putExtra("title", conv.getTitle());
                                context.startActivity(intent);
                            }

                        } else if (conv.getType() == ConversationType.group) {
                            // In a group, a meeting invitation opens JanusActivity without extras
                            // when a meeting is open, otherwise the group chat. The single branch
                            // above instead opens JanusActivity with room extras.
                            if (isMeeting) {
                                if (JMessageManager.isMeetingOpen) {
                                    Intent intent = new Intent(context, JanusActivity.class);
                                    context.startActivity(intent);
                                } else {
                                    //获取消息体
                                    MessageContent content = null;
                                    boolean isRead = false, isReadAtAll = false;
                                    Message lastMessage = conv.getLatestMessage();
                                    if (lastMessage != null) {
                                        content = lastMessage.getContent();
                                        isRead = content.getBooleanExtra("isRead");
                                        isReadAtAll = content.getBooleanExtra("isReadAtAll");
                                    }
                                    Intent intent = new Intent(context, ChatActivity.class);
                                    intent.putExtra("isSingle", false);
                                    intent.putExtra("groupId", ((GroupInfo) conv.getTargetInfo()).getGroupID());
                                    intent.putExtra("title", conv.getTitle());
                                    context.startActivity(intent);
                                }

                            } else {
                                //获取消息体
                                MessageContent content = null;
                                boolean isRead = false, isReadAtAll = false;
                                Message lastMessage = conv.getLatestMessage();
                                if (lastMessage != null) {
                                    content = lastMessage.getContent();
                                    isRead = content.getBooleanExtra("isRead");
                                    isReadAtAll = content.getBooleanExtra("isReadAtAll");
                                }
                                Intent intent = new Intent(context, ChatActivity.class);
                                intent.putExtra("isSingle", false);
                                intent.putExtra("groupId", ((GroupInfo) conv.getTargetInfo()).getGroupID());
                                intent.putExtra("title", conv.getTitle());
                                context.startActivity(intent);
                            }

                        }
                        ((Activity) context).finish();
                    }
                }
            }
        });
    }

    /**
     * Shows the forward dialog for a list of selected staff and sends to a target built from that
     * list. One entry gives a single conversation with that staff member's getThirdA() username.
     * More than one entry creates a group, adds every member and sends there. An empty list leaves
     * the label as the layout set it.
     */
    public static void createForwardMsgByNewChat(Context context, int width, List<StaffBean> list) {
        // Clears the static state from any earlier forward dialog, as createForwardMsg does.
        isMeeting = false;
        message = null;
        //应答消息
        final MessageSendingOptions options = new MessageSendingOptions();
        options.setNeedReadReceipt(true);
        final Intent intent = new Intent(context, JanusActivity.class);
        final Dialog dialog = new Dialog(context, R.style.jmui_default_dialog_style);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.jmui_dialog_forward_text_button, null);
        dialog.setContentView(view);
        TextView tvName = view.findViewById(R.id.tv_forward_name);
        //文本
        TextView tvText = view.findViewById(R.id.tv_forward_text);
        //图片
        ImageView ivImage = view.findViewById(R.id.iv_forward_image);
        //视频顶层封面
        ImageView ivVideo = view.findViewById(R.id.iv_forward_video);
        //自定义视频消息
        FrameLayout frameLayout = view.findViewById(R.id.fl_forward_video);
        //自定义消息
        LinearLayout llMsg = view.findViewById(R.id.fl_forward_custom);
        ImageView ivCover = view.findViewById(R.id.cover);
        TextView tvTitle = view.findViewById(R.id.title);
        TextView tvContent = view.findViewById(R.id.content);
        //取消
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        //发送
        Button btnSend = view.findViewById(R.id.btn_send);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The window is 80% of the given width with wrapped height, the same as in
        // createForwardMsg, and it is shown before the preview is filled.
        dialog.getWindow().setLayout((int) (0.8 * width), RelativeLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
        // A single recipient's label is just that staff member's name.
        if (list.size() == 1) {
            tvName.setText(list.get(0).getName());
        } else if (list.size() > 1) {
            StringBuilder stringBuilder = new StringBuilder();
            int size = list.size();
            // With exactly two people, the current user's name comes first: [A, B] gives "Me,A,B",
            // where Me is DataManager's user name. From three people on, the own name is left out.
            // [A, B, C] gives "A,B,C", and [A, B, C, D] gives "A,B,C,等", because C is not the last
            // entry and keeps its comma before "等".
            if (size < 3) {
                stringBuilder.append(DataManager.getUserInfo().getName());
                stringBuilder.append(",");
            }
            for (int i = 0; i < size; i++) {
                if (i >= 3) {
                    stringBuilder.append("等");
                    break;
                } else {
                    if (i == size - 1) {
                        stringBuilder.append(list.get(i).getName());
                    } else {
                        stringBuilder.append(list.get(i).getName());
                        stringBuilder.append(",");
                    }
                }
            }
            tvName.setText(stringBuilder.toString());
        }
        //获得自定义消息
        if (JMessageManager.forwardMsg.isEmpty()) {
            llMsg.setVisibility(View.VISIBLE);
            ivCover.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
            tvContent.setText(JMessageClient.getMyInfo().getNickname() + "邀请你加入视频会议");
        } else {
            MessageContent messageContent;
            // Otherwise the first queued message is previewed with the same per-type rules as
            // createForwardMsg. That includes dismissing the dialog when a custom type extra is
            // something other than 1 or 2.
            message = JMessageManager.forwardMsg.get(0);
            switch (message.getContentType()) {
                case text:
                    tvText.setVisibility(View.VISIBLE);
                    TextContent content = (TextContent) message.getContent();
                    if (content.getStringExtra("businessCard") != null) {
                        tvText.setText("[名片]");
                    } else {
                        tvText.setText(content.getText());
                    }
                    break;
                case voice:
                    tvText.setVisibility(View.VISIBLE);
                    tvText.setText("[语音消息]");
                    break;
                case image:
                    ivImage.setVisibility(View.VISIBLE);
                    //设置图片
                    ImageContent imageContent = (ImageContent) message.getContent();
                    // The thumbnail is decoded synchronously from its local path; a null bitmap
                    // leaves the image empty.
                    ivImage.setImageBitmap(BitmapFactory.decodeFile(imageContent.getLocalThumbnailPath()));
                    break;
                case file:
                    //小视频
                    FileContent fileContent = (FileContent) message.getContent();
                    String extra = fileContent.getStringExtra("video");
                    tvText.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(extra)) {
                        tvText.setText("[小视频]");
                    } else {
                        //文件
                        tvText.setText("[文件]" + fileContent.getFileName());
                    }
                    break;
                case location:
                    LocationContent locationContent = (LocationContent) message.getContent();
                    tvText.setVisibility(View.VISIBLE);
                    tvText.setText("[位置]" + locationContent.getAddress());
                    break;
                case custom:
                    messageContent = message.getContent();
                    try {
                        JSONObject object = new JSONObject(messageContent.toJson());
                        String msg_type = object.getString("msg_type");
                        if ("meeting".equals(msg_type)) {
                            isMeeting = true;
                            llMsg.setVisibility(View.VISIBLE);
                            ivCover.setVisibility(View.GONE);
                            tvTitle.setVisibility(View.GONE);
                            tvContent.setText(message.getFromUser().getNickname() + "邀请你加入视频会议");
                            // A queued meeting invitation enables the custom notification on the
                            // outer options, which the single-recipient send path uses.
                            options.setCustomNotificationEnabled(true);
                            options.setNotificationTitle(message.getFromUser().getNickname());
                            options.setNotificationText(message.getFromUser().getNickname() + "邀请你参加视频会议");
                        }
                        if ("file".equals(msg_type)) {
                            llMsg.setVisibility(View.VISIBLE);
                            ivCover.setVisibility(View.GONE);
                            tvTitle.setVisibility(View.GONE);
                            tvContent.setText(object.getString("fname"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (messageContent.getNumberExtra("type") != null) {
                        llMsg.setVisibility(View.VISIBLE);
                        int type = messageContent.getNumberExtra("type").intValue();
                        if (type == 1 || type == 2) {
                            if (type == 1) {
                                ivCover.setVisibility(View.GONE);
                            } else {
                                RequestOptions coverOptions = new RequestOptions().error(R.mipmap.jmui_ic_message_custom_placeholder);
                                //显示封面
                                Glide.with(context).load(messageContent.getStringExtra("coverUrl"))
                                        .apply(coverOptions)
                                        .into(ivCover);
                            }
                            tvTitle.setText(messageContent.getStringExtra("title"));
                            tvContent.setText(messageContent.getStringExtra("content"));
                        } else {
                            dialog.dismiss();
                        }
                    }
                    break;
            }

        }


        //取消
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //转发信息
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog goes into the static field, and both the synchronous paths
                // and the callbacks dismiss it through that field.
                mLoadingDialog = new LoadingDialog(context);
                mLoadingDialog.setMessage("发送中...");
                mLoadingDialog.show();
                Conversation currentConv = null;
                // For one recipient, a single conversation is created from getThirdA() and the
                // fixed app key, and a createConversation event is posted before anything is sent.
                if (list.size() == 1) {
                    StaffBean staffBean = list.get(0);
                    final Conversation conv = Conversation.createSingleConversation(staffBean.getThirdA(), "YOUR_JMESSAGE_APP_KEY");
                    EventBus.getDefault().post(new Event.Builder()
                            .setType(EventType.createConversation)
                            .setConversation(conv)
                            .build());


                    // With no queued message, the meeting invitation is built in the new
                    // conversation and sent with sendMessage. The "已发送" toast and navigation
                    // follow at once, without waiting for a send result.
                    if (message == null) {
                        // If creation returned null, a short toast appears and only the loading
                        // dialog closes; the forward dialog stays open.
                        if (conv == null) {
                            ToastUtils.showShort("会话创建失败");
                            mLoadingDialog.dismiss();
                            return;
                        }
                        Map<String, Object> customMap = new HashMap<>();
                        JSONObject json = new JSONObject();
                        try {
                            json.put("room", JMessageManager.roomId);
                            json.put("wsPort", JMessageManager.appointMeetWsport);
                            json.put("server", JMessageManager.appointMeetIndex);
                            json.put("serverUrl", JMessageManager.appointMeetServerUrl);
                            json.put("httpPort", JMessageManager.appointMeetHttpPort);
                            json.put("type", "video");
                            json.put("subType", "appointment");
                            customMap.put("msg_type", "meeting");
                            customMap.put("summary", "音视频会议消息");
                            customMap.put("fromTag", "Android端");
                            customMap.put("meeting", json.toString());
                            CustomContent customContent = new CustomContent();
                            customContent.setAllValues(customMap);
                            //发送给各个会话
                            isMeeting = true;
                            message = conv.createSendMessage(customContent);
                            mLoadingDialog.dismiss();
                            dialog.dismiss();
                            JMessageClient.sendMessage(message, options);

                            Toast.makeText(context, "已发送", Toast.LENGTH_SHORT).show();
                            JMessageManager.setIsOpen(true);
                            if (context instanceof Activity) {
                                if (conv.getType() == ConversationType.single) {
                                    // isMeeting was set to true just above, so the outcome depends
                                    // on JMessageManager.isMeetingOpen alone: JanusActivity when a
                                    // meeting is open, otherwise the single chat.
                                    if (isMeeting) {
                                        if (JMessageManager.isMeetingOpen) {
                                            Intent intent = new Intent(context, JanusActivity.class);
                                            context.startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(context, ChatActivity.class);
                                            intent.putExtra("isSingle", true);
                                            intent.putExtra("userName", ((UserInfo) conv.getTargetInfo()).getUserName());
                                            intent.putExtra("targetAppKey", ((UserInfo) conv.getTargetInfo()).getAppKey());
                                            intent.putExtra("title", conv.getTitle());
                                            context.startActivity(intent);
                                        }
                                    } else {
                                        Intent intent = new Intent(context, ChatActivity.class);
                                        intent.putExtra("isSingle", true);
                                        intent.putExtra("userName", ((UserInfo) conv.getTargetInfo()).getUserName());
                                        intent.putExtra("targetAppKey", ((UserInfo) conv.getTargetInfo()).getAppKey());
                                        intent.putExtra("title", conv.getTitle());
                                        context.startActivity(intent);
                                    }
                                    ((Activity) context).finish();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A queued message is forwarded if it supports forwarding, and navigation
                        // waits for the callback. Otherwise its content is sent as a new message.
                        if (message.isSupportForward()) {
                            // The queued message is forwarded to the new conversation. On code 0
                            // the screen is chosen by isMeeting and isMeetingOpen, and the
                            // Activity is finished; other codes go to HandleResponseCode.
                            currentConv = conv;
                            JMessageClient.forwardMessage(message, currentConv, options, new BasicCallback() {
                                @Override
                                public void gotResult(int responseCode, String responseMessage) {
                                    mLoadingDialog.dismiss();
                                    dialog.dismiss();
                                    if (responseCode == 0) {
                                        Toast.makeText(context, "已发送", Toast.LENGTH_SHORT).show();
                                        JMessageManager.setIsOpen(true);
                                        if (context instanceof Activity) {
                                            if (conv.getType() == ConversationType.single) {
                                                if (isMeeting) {
                                                    if (JMessageManager.isMeetingOpen) {
                                                        Intent intent = new Intent(context, JanusActivity.class);
                                                        context.startActivity(intent);
                                                    }
                                                } else {
                                                    Intent intent = new Intent(context, ChatActivity.class);
                                                    intent.putExtra("isSingle", true);
                                                    intent.putExtra("userName", ((UserInfo) conv.getTargetInfo()).getUserName());
                                                    intent.putExtra("targetAppKey", ((UserInfo) conv.getTargetInfo()).getAppKey());
                                                    intent.putExtra("title", conv.getTitle());
                                                    context.startActivity(intent);
                                                }
                                                ((Activity) context).finish();
                                            }
                                        }
                                    } else {
                                        HandleResponseCode.Companion.onHandle(context, responseCode, false);
                                    }
                                }
                            });
                        } else {
                            mLoadingDialog.dismiss();
                            dialog.dismiss();
                            // Non-forwardable content is copied into a new message in the target
                            // conversation and sent. Both dialogs close first, and no toast or
                            // navigation follows.
                            JMessageClient.sendMessage(conv.createSendMessage(message.getContent()), options);
                        }
                    }
                } else if (list.size() > 1) {
                    // The group name joins names the same way as the label but never adds the
                    // user's own name: [A, B] gives "A,B" and [A, B, C, D] gives "A,B,C,等".
                    StringBuilder stringBuilder = new StringBuilder();
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        if (i >= 3) {
                            stringBuilder.append("等");
                            break;
                        } else {
                            if (i == size - 1) {
                                stringBuilder.append(list.get(i).getName());
                            } else {
                                stringBuilder.append(list.get(i).getName());
                                stringBuilder.append(",");
                            }
                        }
                    }
                    // Creates the group asynchronously with the description "分享". Members are
                    // added only after creation succeeds, and sending starts only after adding
                    // succeeds.
                    JMessageClient.createGroup(stringBuilder.toString(), "分享", new CreateGroupCallback() {
                        @Override
                        public void gotResult(int responseCode, String responseMessage, final long groupId) {
                            //创建群组。创建成功返回3个参数，分别是返回码、返回信息以及该群组的groupid
                            if (responseCode == 0) {
                                // Members are added by their getThirdA() usernames, in list order.
                                List<String> memberNames = new ArrayList<>();
                                for (StaffBean staffBean : list) {
                                    memberNames.add(staffBean.getThirdA());
                                }
                                JMessageClient.addGroupMembers(groupId, memberNames, new BasicCallback() {
                                    @Override
                                    public void gotResult(int code, String desc) {
                                        if (code == 0) {
                                            // The group conversation is created from the new group
                                            // id and announced with a createConversation event
                                            // before sending.
                                            final Conversation conv = Conversation.createGroupConversation(groupId);
                                            EventBus.getDefault().post(new Event.Builder()
                                                    .setType(EventType.createConversation)
                                                    .setConversation(conv)
                                                    .build());
                                            Conversation currentConv = null;
                                            // Inside this callback a new options object is built
                                            // that requests read receipts only.
                                            MessageSendingOptions options = new MessageSendingOptions();
                                            options.setNeedReadReceipt(true);
                                            // The same two cases as the single-recipient path
                                            // apply here in the group conversation: build and send
                                            // a meeting invitation when nothing is queued,
                                            // otherwise forward or re-send the queued message.
                                            if (message == null) {
                                                if (conv == null) {
                                                    ToastUtils.showShort("会话创建失败");
                                                    mLoadingDialog.dismiss();
                                                    return;
                                                }
                                                Map<String, Object> customMap = new HashMap<>();
                                                JSONObject json = new JSONObject();
                                                try {
                                                    json.put("room", JMessageManager.roomId);
                                                    json.put("wsPort", JMessageManager.appointMeetWsport);
                                                    json.put("server", JMessageManager.appointMeetIndex);
                                                    json.put("serverUrl", JMessageManager.appointMeetServerUrl);
                                                    json.put("httpPort", JMessageManager.appointMeetHttpPort);
                                                    json.put("type", "video");
                                                    json.put("subType", "appointment");
                                                    customMap.put("msg_type", "meeting");
                                                    customMap.put("summary", "音视频会议消息");
                                                    customMap.put("fromTag", "Android端");
                                                    customMap.put("meeting", json.toString());
                                                    isMeeting = true;
                                                    CustomContent customContent = new CustomContent();
                                                    customContent.setAllValues(customMap);
                                                    //发送给各个会话
                                                    message = conv.createSendMessage(customContent);
                                                    mLoadingDialog.dismiss();
                                                    dialog.dismiss();
                                                    JMessageClient.sendMessage(message, options);
                                                    Toast.makeText(context, "已发送", Toast.LENGTH_SHORT).show();
                                                    JMessageManager.setIsOpen(true);
                                                    if (context instanceof Activity) {
                                                        if (conv.getType() == ConversationType.group) {
                                                            // isMeeting was set to true just above, so this
                                                            // branch is decided by isMeetingOpen alone.
                                                            if (isMeeting) {
                                                                if (JMessageManager.isMeetingOpen) {
                                                                    Intent intent = new Intent(context, JanusActivity.class);
                                                                    context.startActivity(intent);
                                                                } else {
                                                                    //获取消息体
                                                                    MessageContent content = null;
                                                                    boolean isRead = false, isReadAtAll = false;
                                                                    Message lastMessage = conv.getLatestMessage();
                                                                    if (lastMessage != null) {
                                                                        content = lastMessage.getContent();
                                                                        isRead = content.getBooleanExtra("isRead");
                                                                        isReadAtAll = content.getBooleanExtra("isReadAtAll");
                                                                    }
                                                                    Intent intent = new Intent(context, ChatActivity.class);
                                                                    intent.putExtra("isSingle", false);
                                                                    intent.putExtra("groupId", ((GroupInfo) conv.getTargetInfo()).getGroupID());
                                                                    intent.putExtra("title", conv.getTitle());
                                                                    context.startActivity(intent);
                                                                }

                                                            } else {
                                                                //获取消息体
                                                                MessageContent content = null;
                                                                boolean isRead = false, isReadAtAll = false;
                                                                Message lastMessage = conv.getLatestMessage();
                                                                if (lastMessage != null) {
                                                                    content = lastMessage.getContent();
                                                                    isRead = content.getBooleanExtra("isRead");
                                                                    isReadAtAll = content.getBooleanExtra("isReadAtAll");
                                                                }
                                                                Intent intent = new Intent(context, ChatActivity.class);
                                                                intent.putExtra("isSingle", false);
                                                                intent.putExtra("groupId", ((GroupInfo) conv.getTargetInfo()).getGroupID());
                                                                intent.putExtra("title", conv.getTitle());
                                                                context.startActivity(intent);
                                                            }
                                                            ((Activity) context).finish();
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                // A queued message is forwarded if it supports forwarding.
                                                // Otherwise its content is sent as a new message.
                                                if (message.isSupportForward()) {
                                                    currentConv = conv;
                                                    // The forward result decides navigation. On code 0 a
                                                    // toast is shown, the group chat or JanusActivity
                                                    // opens, and the Activity finishes; other codes go
                                                    // to HandleResponseCode.
                                                    JMessageClient.forwardMessage(message, currentConv, options, new BasicCallback() {
                                                        @Override
                                                        public void gotResult(int responseCode, String responseMessage) {
                                                            mLoadingDialog.dismiss();
                                                            dialog.dismiss();
                                                            if (responseCode == 0) {
                                                                Toast.makeText(context, "已发送", Toast.LENGTH_SHORT).show();
                                                                JMessageManager.setIsOpen(true);
                                                                if (context instanceof Activity) {
                                                                    if (conv.getType() == ConversationType.group) {
                                                                        if (isMeeting) {
                                                                            if (JMessageManager.isMeetingOpen) {
                                                                                Intent intent = new Intent(context, JanusActivity.class);
                                                                                context.startActivity(intent);
                                                                            } else {
                                                                                //获取消息体
                                                                                MessageContent content = null;
                                                                                boolean isRead = false, isReadAtAll = false;
                                                                                Message lastMessage = conv.getLatestMessage();
                                                                                if (lastMessage != null) {
                                                                                    content = lastMessage.getContent();
                                                                                    isRead = content.getBooleanExtra("isRead");
                                                                                    isReadAtAll = content.getBooleanExtra("isReadAtAll");
                                                                                }
                                                                                Intent intent = new Intent(context, ChatActivity.class);
                                                                                intent.putExtra("isSingle", false);
                                                                                intent.putExtra("groupId", ((GroupInfo) conv.getTargetInfo()).getGroupID());
                                                                                intent.putExtra("title", conv.getTitle());
                                                                                context.startActivity(intent);
                                                                            }

                                                                        } else {
                                                                            //获取消息体
                                                                            MessageContent content = null;
                                                                            boolean isRead = false, isReadAtAll = false;
                                                                            Message lastMessage = conv.getLatestMessage();
                                                                            if (lastMessage != null) {
                                                                                content = lastMessage.getContent();
                                                                                isRead = content.getBooleanExtra("isRead");
                                                                                isReadAtAll = content.getBooleanExtra("isReadAtAll");
                                                                            }
                                                                            Intent intent = new Intent(context, ChatActivity.class);
                                                                            intent.putExtra("isSingle", false);
                                                                            intent.putExtra("groupId", ((GroupInfo) conv.getTargetInfo()).getGroupID());
                                                                            intent.putExtra("title", conv.getTitle());
                                                                            context.startActivity(intent);
                                                                        }
                                                                        ((Activity) context).finish();
                                                                    }
                                                                }
                                                            } else {
                                                                HandleResponseCode.Companion.onHandle(context, responseCode, false);
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    mLoadingDialog.dismiss();
                                                    dialog.dismiss();
                                                    // The content is re-created in the new group
                                                    // conversation and sent without a callback, toast or
                                                    // navigation.
                                                    JMessageClient.sendMessage(conv.createSendMessage(message.getContent()), options);
                                                }
                                            }

                                        } else if (code == 810007) {
                                            RingToast.show("不能添加自己");
                                            mLoadingDialog.dismiss();
                                        } else {
                                            RingToast.show("添加失败");
                                            mLoadingDialog.dismiss();
                                        }
                                    }
                                });
                            } else {
                                // A failed group creation shows a toast and closes the loading
                                // dialog. The forward dialog stays on screen.
                                ToastUtils.showShort("创建群组失败");
                                mLoadingDialog.dismiss();
                            }
                        }
                    });
                }

            }
        });

    }

    /**
     * Shows a video-invitation dialog that uses the forward layout with only the target label
     * filled in. On Send it shows an "邀请中..." loading dialog and resolves the target conversation
     * by the same rules as createForwardMsg. conv is the default, replaced by a looked-up or newly
     * created single or group conversation when userInfo or groupInfo is given.
     */
    public static void createVideoInvitation(Context context, int width, boolean isSingle, Conversation conv, final GroupInfo groupInfo, String text, final UserInfo userInfo) {
        // Unlike the forward builders, this one does not read or reset the static message and
        // isMeeting fields.
        final Dialog dialog = new Dialog(context, R.style.jmui_default_dialog_style);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.jmui_dialog_forward_text_button, null);
        dialog.setContentView(view);
        TextView tvName = view.findViewById(R.id.tv_forward_name);
        TextView tvText = view.findViewById(R.id.tv_forward_text);
        //图片
        ImageView ivImage = view.findViewById(R.id.iv_forward_image);
        //视频顶层封面
        ImageView ivVideo = view.findViewById(R.id.iv_forward_video);
        //自定义视频消息
        FrameLayout frameLayout = view.findViewById(R.id.fl_forward_video);
        //取消
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        //发送
        Button btnSend = view.findViewById(R.id.btn_send);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The window is 80% of the given width with wrapped height, and the dialog is shown before
        // its label is set.
        dialog.getWindow().setLayout((int) (0.8 * width), RelativeLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
        //应答时设定所转发消息的目标会话
        if (conv != null) {
            if (conv.getType() == ConversationType.single) {
                tvName.setText(((UserInfo) conv.getTargetInfo()).getDisplayName());
            } else {
                tvName.setText(conv.getTitle());
            }
        }
        if (text != null) {
            tvName.setText(text);
        }

        //取消
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //邀请
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the shared static loading dialog with a new one carrying the invitation
                // message.
                mLoadingDialog = new LoadingDialog(context);
                mLoadingDialog.setMessage("邀请中...");
                mLoadingDialog.show();
                String targetUsername = null;
                String targetAppKey = null;
                if (userInfo != null) {
                    targetUsername = userInfo.getUserName();
                    targetAppKey = userInfo.getAppKey();
                }
                Conversation currentConv = conv;
                // An explicit userInfo or groupInfo overrides conv. Existing conversations are
                // reused, and newly created ones are announced with a createConversation event,
                // exactly as in createForwardMsg.
                if (userInfo != null || groupInfo != null) {
                    //设置发送会话
                    if (isSingle) {
                        currentConv = JMessageClient.getSingleConversation(targetUsername, targetAppKey);
                        if (currentConv == null) {
                            currentConv = Conversation.createSingleConversation(targetUsername, targetAppKey);
                            EventBus.getDefault().post(new Event.Builder()
                                    .setType(EventType.createConversation)
                                    .setConversation(currentConv)
                                    .build());
                        }
                    } else {
                        currentConv = JMessageClient.getGroupConversation(groupInfo.getGroupID());
                        if (currentConv == null) {
                            currentConv = Conversation.createGroupConversation(groupInfo.getGroupID());
                            EventBus.getDefault().post(new Event.Builder()
                                    .setType(EventType.createConversation)
                                    .setConversation(currentConv)
                                    .build());
                        }
                    }
                }
            }
        });
    }
}
