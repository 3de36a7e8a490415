/*
 * Drives the function panel under a chat input inside a ChatActivity: picking a gallery image,
 * shooting a photo or video, sending files, starting a video meeting and looking up a phone
 * number. Picked and shot media come back through onActivityResult and are handed to the host
 * activity to send. Network work goes through the presenter, which reports back through the two
 * Succeed callbacks. A one-to-one meeting needs getMeetingServerSucceed to run before
 * createAdvanceConfereeSucceed, since the latter reads the server that the former stores.
 */
package com.syvanix.oa.features.im.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.ralvelor.base.ui.BaseFragment;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.im.activity.CameraActivity;
import com.syvanix.oa.features.im.activity.ChatActivity;
import com.syvanix.oa.features.im.activity.SendFileActivity;
import com.syvanix.oa.features.video.activity.ChooseMemberInVideoActivity;
import com.syvanix.oa.features.video.bean.VideoMeetingServerBean;
import com.syvanix.oa.utils.DaoHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

/**
 * 聊天输入框下的功能面板：图片、拍摄、文件、视频会议、电话。
 */
public class ChatFunctionFragment extends BaseFragment<ChatFunctionPresenter> {
    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_CAMERA = 2;
    public static final int REQUEST_SEND_FILE = 3;

    /**
     * Set by getMeetingServerSucceed and read by createAdvanceConfereeSucceed; it stays null until
     * a server lookup has succeeded.
     */
    private VideoMeetingServerBean mMeetingServer;

    @Override
    public ChatFunctionPresenter newP() {
        return new ChatFunctionPresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.im_fragment_chat_function;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    /**
     * Casts without checking, so this fragment only works when it is attached to a ChatActivity.
     */
    private ChatActivity chat() {
        return (ChatActivity) getActivity();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initEvent() {
        getView().findViewById(R.id.im_func_photo).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        });
        getView().findViewById(R.id.im_func_camera).setOnClickListener(v ->
                startActivityForResult(new Intent(getActivity(), CameraActivity.class), REQUEST_CAMERA));
        getView().findViewById(R.id.im_func_file).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SendFileActivity.class);
            // The file screen receives the same extras that the chat activity was opened with.
            intent.putExtras(chat().getIntent());
            startActivityForResult(intent, REQUEST_SEND_FILE);
        });
        getView().findViewById(R.id.im_func_meeting).setOnClickListener(v -> {
            Conversation conv = chat().getConversation();
            // Group chats first choose participants. Other conversations fetch a meeting server
            // through the presenter, and the flow continues in getMeetingServerSucceed.
            if (conv.getType() == ConversationType.group) {
                ChooseMemberInVideoActivity.show(chat(), ((GroupInfo) conv.getTargetInfo()).getGroupID());
            } else {
                getP().getMeetingServer();
            }
        });
        getView().findViewById(R.id.im_func_phone).setOnClickListener(v -> {
            Conversation conv = chat().getConversation();
            if (conv.getType() != ConversationType.single) {
                ToastUtils.showShort("群聊不支持拨打电话");
                return;
            }
            String userName = ((UserInfo) conv.getTargetInfo()).getUserName();
            // Scans every locally stored staff record for one whose thirdA equals the chat
            // partner's user name. The first such record with a non-empty employee number is
            // passed to the presenter; otherwise a not-found toast shows.
            List<StaffBean> staffBeans = DaoHelper.getSession().getStaffBeanDao().queryBuilder().list();
            for (StaffBean staffBean : staffBeans) {
                if (userName.equals(staffBean.getThirdA()) && !TextUtils.isEmpty(staffBean.getEmployeeNo())) {
                    getP().getUserInfo(staffBean.getEmployeeNo());
                    return;
                }
            }
            ToastUtils.showShort("未找到该用户的电话");
        });
    }

    @Override
    protected void initData() {
    }

    public void getMeetingServerSucceed(VideoMeetingServerBean bean) {
        mMeetingServer = bean;
        // A null bean ends the flow, so no room is created.
        if (bean != null) {
            getP().createAdvanceConferee();
        }
    }

    /**
     * 会议室创建后，在当前会话发送会议邀请并进入会议
     */
    public void createAdvanceConfereeSucceed(long roomId) {
        chat().startMeeting(roomId, mMeetingServer.getIndex(), mMeetingServer.getWsPort(),
                mMeetingServer.getAddress(), mMeetingServer.getHttpPort());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens and results without data are ignored for every request code.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                // The gallery returns a content URI rather than a file path, so the image is
                // copied into the message cache before it is sent.
                File image = copyToCache(data.getData());
                if (image != null) {
                    chat().sendImage(image);
                }
                break;
            case REQUEST_CAMERA:
                String path = data.getStringExtra("path");
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                // A bitmap extra marks a recorded video, which is sent together with that cover
                // image; without it, the path is sent as a photo.
                if (data.getStringExtra("bitmap") != null) {
                    chat().sendVideo(new File(path), new File(data.getStringExtra("bitmap")));
                } else {
                    chat().sendImage(new File(path));
                }
                break;
            case REQUEST_SEND_FILE:
                // The file screen returns the IDs of the messages it sent, and the chat adds them
                // to its list.
                chat().addSentMessages(data.getIntArrayExtra("msgIDs"));
                break;
            default:
                break;
        }
    }

    private File copyToCache(Uri uri) {
        if (uri == null) {
            return null;
        }
        // Only the last name of the segment is kept, so a segment like photos/a.jpg gives a.jpg.
        // The file is saved as <millis>_a.jpg so that repeated picks do not overwrite each other.
        String name = uri.getLastPathSegment() == null ? "image" : new File(uri.getLastPathSegment()).getName();
        File file = new File(DataManager.getJMessageCacheFile(getActivity()), System.currentTimeMillis() + "_" + name);
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException | NullPointerException e) {
            ToastUtils.showShort("图片读取失败");
            return null;
        }
        return file;
    }
}
