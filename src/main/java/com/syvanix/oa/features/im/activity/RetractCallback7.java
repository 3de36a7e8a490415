package com.syvanix.oa.features.im.activity;

import cn.jpush.im.api.BasicCallback;

import com.blankj.utilcode.util.ToastUtils;

class RetractCallback7
    extends BasicCallback
{
    RetractCallback7(final ChatActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Code 855001 shows the too-late toast and 0 removes the message. Other codes are ignored.
     * positionMessage is read when the result arrives.
     */
    public void gotResult(final int requestCode, final String responseMessage)
    {
        if (requestCode == 855001)
        {
            ToastUtils.showShort("发送时间过长，不能撤回");
        }
        else if (requestCode == 0)
        {
            this.activity.mChatAdapter.delMsgRetract(this.activity.positionMessage);
        }
    }

    final ChatActivity activity;
}
