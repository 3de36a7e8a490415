/*
 * Shows one staff member's profile and offers ways to reach or share that person. The StaffBean
 * comes either straight from the launching intent under USERINFO or, when only an ID string is
 * passed, from the presenter's work-status and user-info requests. loadUserInfo,
 * getWorkStatusSucceed and noWorkStatus are the public entry points that fill the screen.
 * mUserInfo is shared state: onClick ignores every tap until it is set, and the share actions read
 * it. The mail and chat rows are hidden when the application-wide index for those features is -1,
 * and the toolbar's right button opens a dialog for sharing to WeChat or to an in-app friend list.
 */
package com.syvanix.oa.features.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.image.support.LoadOption;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.features.account.dialog.HeadImageDialog;
import com.syvanix.oa.features.account.presenter.UserInfoPresenter;
import com.syvanix.oa.features.im.activity.ChatActivity;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.share.ShareFriendListActivity;
import com.syvanix.oa.features.workstate.bean.ListWorkStatusBean;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.CircleImageView;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.dialog.ShareBottomMenuDialog;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * 详细信息
 */
public class UserInfoActivity extends BaseActivity<UserInfoPresenter> implements View.OnClickListener{

    @BindView(R.id.headImage)
    CircleImageView headImage;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.toolbarLayout)
    LinearLayout toolbarLayout;
    @BindView(R.id.callMail)
    LinearLayout callMailLv;
    @BindView(R.id.callChat)
    LinearLayout callChatLv;
    @BindView(R.id.toolbar)
    OAToolBar toolbar;
    @BindView(R.id.staff_name)
    TextView staffName;
    @BindView(R.id.staff_number)
    TextView staffNumber;
    @BindView(R.id.staff_role)
    TextView staffRole;
    @BindView(R.id.staff_desc)
    TextView staffDesc;
    //员工邮箱
    @BindView(R.id.staff_email)
    TextView staffEmail;
    //员工电话
    @BindView(R.id.staff_phone)
    TextView staffPhone;
    @BindView(R.id.workPlace)
    TextView workPlace;
    @BindView(R.id.workstatus)
    TextView workStatus;
    @BindView(R.id.img_work_status)
    ImageView imgWorkState;//工作状态图片
    @BindView(R.id.lv_work_status_title)
    LinearLayout lvWorkStateTitle;//工作状态标题
    /**
     * Kept so a second tap on the share button dismisses the earlier dialog before a new one is
     * built.
     */
    private ShareBottomMenuDialog mDialog;
    /**
     * Intent extra key for a serialized StaffBean; when it is present, initData makes no requests
     * and shows it directly.
     */
    public static final String USERINFO = "info";
    /**
     * Intent extra key for the staff ID, read only when no USERINFO bean was passed.
     */
    public static final String ID = "id";
    /**
     * Set by initData from the intent or by loadUserInfo; onClick, the share dialog and toWechat
     * all read it.
     */
    private StaffBean mUserInfo;
    private String mId;

    @Override
    public UserInfoPresenter newP() {
        return new UserInfoPresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_userinfo;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        MApplication.setStatuBarIsLight(this, false);
        // Posted 100 ms later rather than run now, so the keyboard is hidden after this setup has
        // finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getWindow().getDecorView().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        }, 100);

        //防止tb在上面，改变状态栏颜色的时候，会顶部填充
        toolbarLayout.setPadding(0, (int) MApplication.getStatusBarHeight(this), 0, 0);

        // The transparent background and white back icon and title sit over the header area, which
        // toolbarLayout's padding pushes below the status bar.
        toolbar.setBackground(getResources().getColor(R.color.transparent))
                .isShowLine(false)
                .setRightImg(R.mipmap.ic_user_share)
                .setOnRightListener(this::showShareDialog)
                .setLeftImg(R.mipmap.ic_back_white)
                .setTitleColor(getResources().getColor(R.color.white))
                .setTitle("员工信息")
                .setOnLeftListener(this::finish);
        // An index of -1 marks mail as unavailable, so its row is removed. The staff_email click
        // checks the same index, because that text view stays visible.
        if (MApplication.mailCurrIndex == -1) {
            callMailLv.setVisibility(View.GONE);
        }

        if (MApplication.messageCurrIndex == -1) {
            callChatLv.setVisibility(View.GONE);
        }
    }


    private void showShareDialog() {
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        mDialog = new ShareBottomMenuDialog(context);
        mDialog.setConfirmListener(view -> {
            // Each option dismisses the dialog first, so it is not left open behind WeChat or the
            // friend list.
            if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
            toWechat();
        });
        mDialog.setMiddleListener(view -> {
            if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
            Intent intent = new Intent(this, ShareFriendListActivity.class);
            // Passes the bean under the key "userInfo", which the friend list screen reads.
            intent.putExtra("userInfo", mUserInfo);
            startActivity(intent);
        });
        mDialog.show();
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        mUserInfo = (StaffBean) getIntent().getSerializableExtra(USERINFO);
        mId = getIntent().getStringExtra(ID);
        // Without a bean, an ID is required. A null or empty ID ends the screen with a toast.
        // Otherwise both requests start, and the fields stay empty until their results arrive.
        if (mUserInfo == null) {
            if (TextUtils.isEmpty(mId)) {
                ToastUtils.showShort("参数错误");
                finish();
            } else {
                // The work-status request takes a map of ID arrays, so the single ID is wrapped as
                // a one-element array under "ids".
                HashMap<String, String[]> params = new HashMap<>();
                String[] ids = {mId};
                params.put("ids", ids);
                //获取用户的工作状态
                getP().getUserWorkStatus(params);
                //获取用户的个人信息
                getP().getUserInfo(mId);
            }
        } else {
            loadUserInfo(mUserInfo);
        }
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.callTel).setOnClickListener(this);
        callChatLv.setOnClickListener(this);
        callMailLv.setOnClickListener(this);
        findViewById(R.id.callAddressBook).setOnClickListener(this);
        findViewById(R.id.staff_email).setOnClickListener(this);
        findViewById(R.id.staff_phone).setOnClickListener(this);
    }


    /**
     * Replaces mUserInfo, so later clicks use this bean, then fills every field. A null value
     * shows 暂无, while an empty string is shown as it is.
     */
    public void loadUserInfo(StaffBean userInfo) {
        mUserInfo = userInfo;
        AvatarUtils.displayServerAvatar(headImage, mUserInfo.getHeadImg(), mUserInfo.getSex());
        userName.setText(mUserInfo.getName() == null ? "暂无" : mUserInfo.getName());
        staffName.setText(mUserInfo.getName() == null ? "暂无" : mUserInfo.getName());
        staffRole.setText(mUserInfo.getDeptPostName() == null ? "暂无" : mUserInfo.getDeptPostName());
        staffDesc.setText(mUserInfo.getDeptName() == null ? "暂无" : mUserInfo.getDeptName());
        staffNumber.setText(mUserInfo.getEmployeeNo() == null ? "暂无" : mUserInfo.getEmployeeNo());
        staffPhone.setText(mUserInfo.getMobile() == null ? "暂无" : mUserInfo.getMobile());
        staffEmail.setText(mUserInfo.getEmail() == null ? "暂无" : mUserInfo.getEmail());
        workPlace.setText(mUserInfo.getWorkPlace() != null ? mUserInfo.getWorkPlace() : "暂无");
    }

    @Override
    public void onClick(View view) {
        // Nothing has loaded yet, so there is no data to act on.
        if (mUserInfo == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.headImage:
                HeadImageDialog dialog = new HeadImageDialog(this);
                dialog.setUser(mUserInfo.getHeadImg(), mUserInfo.getSex());
                dialog.show();
                break;
            case R.id.callTel:
                if (TextUtils.isEmpty(mUserInfo.getMobile())) {
                    ToastUtils.showShort("该员工未设置手机号码");
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Dials the text of staffPhone, which loadUserInfo set to the mobile number. The
                // emptiness check above means that text is never the 暂无 placeholder.
                intent.setData(Uri.parse("tel:" + staffPhone.getText().toString()));
                startActivity(intent);
                break;
            case R.id.callChat:
                // This blocks chatting with oneself by employee number; a viewed staff without
                // an employee number is not treated as oneself.
                if (mUserInfo.getEmployeeNo() != null && mUserInfo.getEmployeeNo().equals(DataManager.getUserInfo().getEmployeeNo())) {
                    ToastUtils.showShort("暂不支持和自己聊天");
                    return;
                }
                // getThirdA supplies the chat account name. Without it, no conversation can be
                // opened.
                if (TextUtils.isEmpty(mUserInfo.getThirdA())) {
                    ToastUtils.showShort("当前用户暂未开通即时通许服务");
                    return;
                }
                Conversation conversation = Conversation.createSingleConversation(mUserInfo.getThirdA(),
                        "YOUR_JMESSAGE_APP_KEY");
                // A null conversation is treated as failure. On success the chat opens and this
                // screen finishes, so going back skips the profile.
                if (conversation != null) {
                    Intent chatIntent = new Intent(UserInfoActivity.this, ChatActivity.class);
                    chatIntent.putExtra("isSingle", true);
                    chatIntent.putExtra("userName", mUserInfo.getThirdA());
                    chatIntent.putExtra("title", mUserInfo.getName());
                    startActivity(chatIntent);
                    finish();
                } else {
                    ToastUtils.showShort("会话创建失败");
                }
                break;
            case R.id.callMail:
                if (TextUtils.isEmpty(mUserInfo.getEmail())) {
                    ToastUtils.showShort("该员工未设置邮箱");
                    return;
                }
                MailUtils.sendMailByAddress(this, mUserInfo.getEmail());
                break;
            case R.id.callAddressBook:
                if (TextUtils.isEmpty(mUserInfo.getMobile())) {
                    ToastUtils.showShort("该员工未设置手机号码");
                    return;
                }
                // Passes the mobile number as both the primary and the work phone, an empty
                // company, the post name as job title, and the work place as the postal address.
                addContact(
                        UserInfoActivity.this,
                        mUserInfo.getName(),
                        mUserInfo.getMobile(),
                        mUserInfo.getMobile(),
                        "",
                        mUserInfo.getDeptPostName(),
                        mUserInfo.getEmail(),
                        mUserInfo.getWorkPlace()
                );
                break;
            case R.id.staff_email:
                // Mirrors initView, where the mail row is hidden for this index. Tapping the email
                // text does nothing when mail is unavailable.
                if(MApplication.mailCurrIndex == -1){
                    return;
                }
                if (TextUtils.isEmpty(mUserInfo.getEmail())) {
                    ToastUtils.showShort("该员工未设置邮箱");
                    return;
                }
                MailUtils.sendMailByAddress(this, mUserInfo.getEmail());
                break;
            case R.id.staff_phone:
                if (TextUtils.isEmpty(mUserInfo.getMobile())) {
                    ToastUtils.showShort("该员工未设置手机号码");
                    return;
                }
                Intent dialIntent = new Intent(Intent.ACTION_VIEW);
                dialIntent.setData(Uri.parse("tel:" + staffPhone.getText().toString()));
                startActivity(dialIntent);
                break;
        }
    }

    //员工信息
    public void addContact(Context context,
                           String name,
                           String phone,
                           String secondaryPhone,
                           String company,
                           String jobTitle,
                           String email,
                           String address) {
        // ACTION_INSERT on the contacts URI opens the system contact editor filled with these
        // extras, and the user confirms the save there. Starting it through the given context lets
        // callers other than this activity use it.
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        //创建新的Intent
        Intent intent = new Intent(Intent.ACTION_INSERT, uri);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);               //联系人的姓名
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);             //联系人的电话号码
        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, secondaryPhone);
        // Marks the secondary number as a work phone.
        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE,
                ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, jobTitle);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL, address);
        context.startActivity(intent);
    }

    //获取工作状态
    public void getWorkStatusSucceed(ListWorkStatusBean worker) {
        // Hides the status row for a null bean or empty status text. A null status string leaves
        // the row's visibility as it was.
        if (worker == null) {
            lvWorkStateTitle.setVisibility(View.GONE);
        } else {
            if (worker.getWorkerstatus() != null) {
                if (worker.getWorkerstatus().isEmpty()) {
                    lvWorkStateTitle.setVisibility(View.GONE);
                } else {
                    lvWorkStateTitle.setVisibility(View.VISIBLE);
                    workStatus.setText(worker.getWorkerstatus());
                    // No separator is added, so an icon of "/a.png" gives BASE_URL + "/a.png".
                    String workStateImgUrl = JMessageManager.BASE_URL + worker.getIcon();
                    // The same default image serves as placeholder while loading and as fallback
                    // on error.
                    DevRing.imageManager().loadNet(workStateImgUrl, imgWorkState, new LoadOption(R.mipmap.ic_work_status_deafult, R.mipmap.ic_work_status_deafult));
                }
            }
        }
    }

    //没有工作状态
    public void noWorkStatus() {
        lvWorkStateTitle.setVisibility(View.GONE);
    }


    /**
     * Starts WeChat if it can be launched, then builds a webpage message pointing to this
     * employee's share card and sends it to a chat session through the shared IWXAPI. The
     * thumbnail is fetched separately from the chat user's avatar, through two nested callbacks,
     * and is set on the message only when the fetch succeeds.
     */
    private void toWechat() {
        Intent intent = this.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        // A failed launch shows a toast, but the message is still built and sent.
        if (intent == null) {
            showToast("启动微信失败");
        } else {
            this.startActivity(intent);
        }
        IWXAPI wxApi = MApplication.wxAPI;
        // For employee number E01 this gives BASE_URL + "/#/mobile/shareCard?id=E01".
        String url = JMessageManager.BASE_URL + "/#/mobile/shareCard?id=" + mUserInfo.getEmployeeNo();
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = url;
        LogUtils.d("wxWebpageObject.webpageUrl", wxWebpageObject.webpageUrl);
        final WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = wxWebpageObject;
        // Title is department and name joined by a dash, for example "Sales-Li".
        wxMediaMessage.title = mUserInfo.getDeptName() + "-" + mUserInfo.getName();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 20;
        //分享好友拿到JMessageClient
        JMessageClient.getUserInfo(mUserInfo.getThirdA(), new GetUserInfoCallback() {
            @Override
            public void gotResult(int i, String s, UserInfo userInfo) {
                // No chat user found, so the message gets no thumbnail.
                if (userInfo == null) {
                    return;
                }
                userInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                    @Override
                    public void gotResult(int responseCode, String s, Bitmap bitmap) {
                        // Only code 0 counts as success. Passing true recycles the avatar bitmap
                        // once it is compressed.
                        if (responseCode == 0) {
                            wxMediaMessage.thumbData = bmpToByteArray(bitmap, true);
                        }
                    }
                });
            }
        });

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        //开发者自定义
        req.message = wxMediaMessage;
        //事务ID，用来唯一识别发送的消息
        req.transaction = String.valueOf(System.currentTimeMillis());
        //微信分享场景
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 in memory. When needRecycle is true, the source
     * bitmap is recycled and the caller must not use it again. The bytes are copied before close,
     * so a failing close is only printed and the result is still returned.
     */
    private byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
