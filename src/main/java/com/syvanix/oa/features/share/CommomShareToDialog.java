/*
 * Builds a confirmation dialog for sharing to a chat. Builder setters collect the title,
 * recipient, content preview and three click listeners, and create inflates the layout and fills
 * it. The recipient comes from a Conversation when one is set, otherwise from a plain name. The
 * preview image comes from a local file first, then an image address. Typed text reaches the send
 * listener trimmed. create does not show the dialog; the caller shows and dismisses it.
 */
package com.syvanix.oa.features.share;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvanix.oa.R;
import com.syvanix.oa.utils.AvatarUtils;

import cn.jpush.im.android.api.model.Conversation;

/**
 * 分享确认框：发送对象、分享内容预览、留言，取消或发送。
 */
public class CommomShareToDialog extends Dialog {

    /**
     * Private, so instances come only from Builder.create, which applies the dialog style.
     */
    private CommomShareToDialog(Context context) {
        super(context, R.style.jmui_default_dialog_style);
    }

    /**
     * Every setter returns the same Builder so calls can be chained; all values are optional and
     * read only when create runs.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private ShareContent shareContent;
        private String shareUserName;
        /**
         * When set, it takes precedence over shareUserName for the recipient line and supplies the
         * avatar.
         */
        private Conversation conversation;
        private OnSendClickListener onSendClickListener;
        private OnContentClickListener onContentClickListener;
        private OnCancleClickListener onCancleClickListener;

        /**
         * Receives the dialog and the trimmed message text, which can be empty; the dialog is not
         * dismissed for it.
         */
        public interface OnSendClickListener {
            void onSendClick(CommomShareToDialog dialog, String editContent);
        }

        /**
         * Called when the content preview area is tapped; there is no default action.
         */
        public interface OnContentClickListener {
            void OnContentClick(CommomShareToDialog dialog);
        }

        /**
         * When set, it replaces the default dismiss, so the listener must dismiss the dialog
         * itself if that is wanted.
         */
        public interface OnCancleClickListener {
            void OnCancleClick(CommomShareToDialog dialog);
        }

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setShareContent(ShareContent shareContent) {
            this.shareContent = shareContent;
            return this;
        }

        public Builder setShareUserName(String shareUserName) {
            this.shareUserName = shareUserName;
            return this;
        }

        /**
         * Stores the conversation that create reads for the recipient name and avatar.
         */
        public Builder setConversion(Conversation conversation) {
            this.conversation = conversation;
            return this;
        }

        public Builder setOnSendClickListener(OnSendClickListener listener) {
            this.onSendClickListener = listener;
            return this;
        }

        public Builder setOnContentClickListener(OnContentClickListener listener) {
            this.onContentClickListener = listener;
            return this;
        }

        public Builder setOnCancleClickListener(OnCancleClickListener listener) {
            this.onCancleClickListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog and view from the current builder values; later setter
         * calls do not change a dialog already created.
         */
        public CommomShareToDialog create() {
            final CommomShareToDialog dialog = new CommomShareToDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.im_dialog_share_to, null);
            dialog.setContentView(view);
            ((TextView) view.findViewById(R.id.im_share_to_title)).setText(title);
            TextView nameTv = view.findViewById(R.id.im_share_to_name);
            ImageView avatar = view.findViewById(R.id.im_share_to_avatar);
            // With a conversation, its title and target's avatar are shown. Without one,
            // shareUserName is shown and the avatar is hidden.
            if (conversation != null) {
                nameTv.setText(conversation.getTitle());
                AvatarUtils.displayJClientAvatar(avatar, conversation.getTargetInfo());
            } else {
                nameTv.setText(shareUserName);
                avatar.setVisibility(View.GONE);
            }
            TextView contentTitle = view.findViewById(R.id.im_share_to_content_title);
            TextView contentUrl = view.findViewById(R.id.im_share_to_content_url);
            ImageView image = view.findViewById(R.id.im_share_to_image);
            // With no ShareContent, the preview views keep whatever the layout defines.
            if (shareContent != null) {
                contentTitle.setText(shareContent.getTitle());
                contentUrl.setText(shareContent.getUrl());
                // A set file wins over imageUrl. The image view is hidden only when there is
                // neither a file nor a non-empty address.
                if (shareContent.getFile() != null) {
                    Glide.with(context).load(shareContent.getFile()).into(image);
                } else if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
                    Glide.with(context).load(shareContent.getImageUrl()).into(image);
                } else {
                    image.setVisibility(View.GONE);
                }
            }
            // Final so the send click handler can read its text when tapped.
            final EditText edit = view.findViewById(R.id.im_share_to_edit);
            view.findViewById(R.id.im_share_to_content).setOnClickListener(v -> {
                if (onContentClickListener != null) {
                    onContentClickListener.OnContentClick(dialog);
                }
            });
            // Only when no cancel listener is set does cancel simply dismiss.
            view.findViewById(R.id.im_share_to_cancel).setOnClickListener(v -> {
                if (onCancleClickListener != null) {
                    onCancleClickListener.OnCancleClick(dialog);
                } else {
                    dialog.dismiss();
                }
            });
            // Without a send listener, tapping send does nothing, not even dismissing.
            view.findViewById(R.id.im_share_to_send).setOnClickListener(v -> {
                if (onSendClickListener != null) {
                    onSendClickListener.onSendClick(dialog, edit.getText().toString().trim());
                }
            });
            return dialog;
        }
    }
}
