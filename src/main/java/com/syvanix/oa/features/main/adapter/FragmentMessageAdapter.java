package com.syvanix.oa.features.main.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvanix.oa.R;
import com.syvanix.oa.features.im.utils.TimeFormat;
import com.syvanix.oa.utils.AvatarUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 消息列表：会话头像、标题、最新消息、时间、未读数；左滑菜单置顶/取消置顶(menu3)与删除(menu2)。
 * 置顶的会话 extra 不为空。
 */
public class FragmentMessageAdapter extends BaseQuickAdapter<Conversation, BaseViewHolder> {
    /**
     * 群聊未读消息中的 @我 检查在后台进行，列表销毁时取消
     */
    private final CompositeDisposable mDisposable = new CompositeDisposable();

    public FragmentMessageAdapter() {
        super(R.layout.item_message_conversation);
    }

    @Override
    protected void convert(BaseViewHolder helper, Conversation item) {
        helper.setText(R.id.title, item.getTitle());
        Message msg = item.getLatestMessage();
        String msgText = msg == null ? "" : getPreview(msg);
        helper.setText(R.id.lastMsg, msgText);
        helper.setText(R.id.date, msg == null ? "" : new TimeFormat(mContext, msg.getCreateTime()).getDetailTime());
        int unRead = item.getUnReadMsgCnt();
        helper.setVisible(R.id.unReadCount, unRead > 0);
        helper.setText(R.id.unReadCount, unRead > 99 ? "99+" : String.valueOf(unRead));
        boolean isTop = !TextUtils.isEmpty(item.getExtra());
        helper.setText(R.id.menu3, isTop ? "取消置顶" : "置顶");
        helper.setBackgroundColor(R.id.conversation, isTop ? Color.parseColor("#F2F3F5") : Color.WHITE);
        AvatarUtils.displayConVersionAvatar((ImageView) helper.getView(R.id.avatar), item.getTargetInfo());
        helper.addOnClickListener(R.id.conversation, R.id.menu2, R.id.menu3);
        if (item.getType() == ConversationType.group && unRead > 0) {
            String text = msgText;
            mDisposable.add(Observable.fromCallable(() -> {
                for (Message message : item.getMessagesFromNewest(0, unRead)) {
                    if (message.isAtMe()) {
                        return "[有人@我]";
                    }
                    if (message.isAtAll()) {
                        return "[@所有人]";
                    }
                }
                return "";
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(prefix -> {
                if (!prefix.isEmpty() && item.equals(getItem(helper.getAdapterPosition()))) {
                    SpannableStringBuilder span = new SpannableStringBuilder(prefix + " " + text);
                    span.setSpan(new ForegroundColorSpan(Color.RED), 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.lastMsg, span);
                }
            }, throwable -> {
            }));
        }
    }

    private static String getPreview(Message msg) {
        switch (msg.getContentType()) {
            case text:
                return ((TextContent) msg.getContent()).getText();
            case prompt:
                return ((PromptContent) msg.getContent()).getPromptText();
            case image:
                return "[图片]";
            case voice:
                return "[语音]";
            case location:
                return "[位置]";
            case video:
                return "[视频]";
            case file:
                return "[文件]";
            case eventNotification:
                return "[通知]";
            default:
                return "[消息]";
        }
    }

    public void dispose() {
        mDisposable.dispose();
    }
}
