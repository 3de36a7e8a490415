/*
 * Handles the server's reply to a meeting-state request and, when the reply allows it, opens the
 * video meeting screen. The constructor captures the room id, server, chat message and meeting
 * JSON. onResult checks the response code, puts the message in JMessageManager's shared forward
 * list, and builds a JanusActivity Intent from these values. Errors and no-network cases only
 * defer to AuthObserver.
 */
package com.syvanix.oa.features.im.controller;

import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.im.android.api.model.Message;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.entity.response.BaseResponse;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.MeetStateBean;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.video.JanusActivity;

import org.json.JSONException;
import org.json.JSONObject;

class MeetingStateObserver extends AuthObserver<BaseResponse<MeetStateBean>> {
    final String roomId;
    final String server;
    final Message msg;
    final JSONObject meetingJson;
    final ChatItemController chatItemController;

    MeetingStateObserver(ChatItemController chatItemController, String roomId, String server, Message msg, JSONObject meetingJson) {
        this.chatItemController = chatItemController;
        this.roomId = roomId;
        this.server = server;
        this.msg = msg;
        this.meetingJson = meetingJson;
    }

    @Override
    public void onResult(BaseResponse<MeetStateBean> data) {
        super.onResult(data);

        if (data != null) {
            // Code 213 shows the server's own message and stops, so no meeting screen opens.
            if ("213".equals(data.getCode())) {
                ToastUtils.showShort(data.getMessage());
                return;
            }
            // Code 211 always stops here; a toast appears only for the two listed messages, and
            // any other message ends silently.
            if ("211".equals(data.getCode())) {
                if ("会议不存在".equals(data.getMessage()) || "会议已过期".equals(data.getMessage())) {

                    ToastUtils.showShort("会议已过期");

                }
                return;
            }
            // Room ids are sent with leading zeros, which are stripped here
            LogUtils.d("roomID", roomId.replaceFirst("^0+", "") + ":" + server);

            // Clearing first leaves the shared list holding exactly this one message.
            JMessageManager.forwardMsg.clear();
            JMessageManager.forwardMsg.add(msg);

            try {
                // Missing keys become empty strings rather than throwing.
                String wsPort = meetingJson.has("wsPort") ? meetingJson.getString("wsPort") : "";
                String serverUrl = meetingJson.has("serverUrl") ? meetingJson.getString("serverUrl") : "";
                Intent intent = new Intent(chatItemController.mContext, JanusActivity.class);
                // NEW_TASK lets startActivity work when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("userName", DataManager.getUserInfo().getName());
                // A non-empty server wins over serverUrl; for example, roomId "00123" with an
                // empty server and serverUrl "s" gives "123:s".
                if (TextUtils.isEmpty(server)) {
                    intent.putExtra("roomID", roomId.replaceFirst("^0+", "") + ":" + serverUrl);
                } else {
                    intent.putExtra("roomID", roomId.replaceFirst("^0+", "") + ":" + server);
                }
                intent.putExtra("wsPort", wsPort);
                intent.putExtra("serverUrl", serverUrl);
                chatItemController.mContext.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onError(String message) {
        super.onError(message);
    }

    @Override
    public void noNetWork() {
        super.noNetWork();
    }
}
