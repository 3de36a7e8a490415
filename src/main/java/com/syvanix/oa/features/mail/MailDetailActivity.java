package com.syvanix.oa.features.mail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnFocusChange;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.api.BasicCallback;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ljy.devring.other.RingLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.mailprovider.MailFolder;
import com.ralvelor.mailprovider.MailManager;
import com.ralvelor.mailprovider.MailSession;
import com.syvanix.oa.R;
import com.syvanix.oa.api.event.AttachListChangeEvent;
import com.syvanix.oa.api.event.AttachProgressChangeEvent;
import com.syvanix.oa.api.response.H5ModuleResponse;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.features.im.activity.ChatActivity;
import com.syvanix.oa.features.mail.adapter.MailAttachAdapter;
import com.syvanix.oa.features.mail.entity.MailAttachEntity;
import com.syvanix.oa.features.mail.entity.MailContactEntity;
import com.syvanix.oa.features.mail.entity.MailMessageEntity;
import com.syvanix.oa.features.mail.httpplatform.NetMailFolder;
import com.syvanix.oa.features.mail.httpplatform.NetMailSession;
import com.syvanix.oa.features.mail.popup.ReplyMailPopup;
import com.syvanix.oa.features.mail.presenter.MailDetailPresenter;
import com.syvanix.oa.features.mail.utils.MailReceiveUtils;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.mail.utils.StringManager;
import com.syvanix.oa.features.mail.utils.TimeManager;
import com.syvanix.oa.features.mailnew.webview.MailWebView;
import com.syvanix.oa.features.web.H5ContainerActivity;
import ralvelor.com.unicdesign.utils.OpenFileUtil;
import com.syvanix.oa.view.CircleImageView;
import com.syvanix.oa.view.ScrollViewNestedHorizontalChild;
import com.syvanix.oa.view.dialog.ResultDialog;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import razerdp.basepopup.BasePopupWindow;
import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.util.SimpleAnimationUtils;
import razerdp.widget.QuickPopup;

/**
 * 邮件详情页
 */
public class MailDetailActivity extends BaseActivity<MailDetailPresenter> implements
        BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.leftImage)
    ImageView leftImage;
    @BindView(R.id.title)
    TextView title;//标题
    @BindView(R.id.rightImage)
    ImageView rightImage;//更多
    @BindView(R.id.rightImage2)
    ImageView rightImage2;//查看所有附件
    @BindView(R.id.tv_subject)
    TextView tvSubject;//主题
    @BindView(R.id.wv_content)
    MailWebView wvContent;
    @BindView(R.id.tv_content_hint)
    TextView tvContentHint;//显示发送时间
    @BindView(R.id.civ)
    CircleImageView civ;//首个联系人的头像
    @BindView(R.id.tv_first_name)
    TextView tvFirstName;//显示首个联系人姓名
    @BindView(R.id.tv_first_mail)
    TextView tvFirstMail;//显示首个联系人的邮箱
    @BindView(R.id.cl_name_head)
    LinearLayout clNameHead;
    @BindView(R.id.detailBtn)
    ImageView detailBtn;//查看原邮件杆的上下倒三角形
    @BindView(R.id.tcv_first)
    TextView tcvFirst;//头像显示
    @BindView(R.id.hasAttach)
    ImageView hasAttach;//有无附件的图标
    @BindView(R.id.ll_forward)
    RelativeLayout llForward;
    @BindView(R.id.forward)
    LinearLayout forward;
    @BindView(R.id.iv_forward)
    ImageView ivForward;
    @BindView(R.id.civ2)
    CircleImageView civ2;
    MailMessageEntity mail;
    @BindView(R.id.tv_receiver_name_detail)
    TextView tvReceiverNameDetail;//显示收件人详情
    @BindView(R.id.tv_copy_name_detail)
    TextView tvCopyNameDetail;//显示抄送人详情
    @BindView(R.id.tv_b_copy_name_detail)
    TextView tvBCopyNameDetail;//显示密送人详情
    @BindView(R.id.tv_sender_name_detail)
    TextView tvSenderNameDetail;//显示发件人详情
    @BindView(R.id.ll_name_detail)
    LinearLayout llNameDetail;
    @BindView(R.id.rl_reply_detail)
    RelativeLayout rlReplyDetail;
    @BindView(R.id.tcv_reply)
    TextView tcvReply;//头像显示
    @BindView(R.id.tv_reply)
    TextView tvReply;//回复框
    @BindView(R.id.et_reply)
    EditText etReply;//输入框
    @BindView(R.id.rv_attach)
    RecyclerView rvAttach;//附件列表
    @BindView(R.id.scrollView)
    ScrollViewNestedHorizontalChild scrollView;//邮件滚动列表
    @BindView(R.id.tv_date)
    TextView tvDate;


    private QuickPopup quickPopup;
    private ReplyMailPopup replyMailPopup;
    private Disposable mailDisposable;
    public static final String EXTRA_MAIL = "extra_mail";
    public MailAttachAdapter attachAdapter;//邮件附件适配器


    @Override
    public MailDetailPresenter newP() {
        return new MailDetailPresenter();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        leftImage.setOnClickListener(view -> onBackPressed());
        mail = (MailMessageEntity) getIntent().getSerializableExtra(EXTRA_MAIL);
        if (mail == null) {
            finish();
            return;
        }
        //webView的设置
        WebSettings webSettings = wvContent.getSettings();
        //支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(false);
        webSettings.setUseWideViewPort(true);
        //支持内容重新布局
        webSettings.setLoadWithOverviewMode(true);
        //支持缩放，默认为true。是下面那个的前提。
        webSettings.setSupportZoom(true);
        //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setBuiltInZoomControls(true);
        //隐藏原生的缩放控件
        webSettings.setDisplayZoomControls(false);
        wvContent.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
        wvContent.setVerticalScrollBarEnabled(false); //垂直不显示滚动条
        wvContent.setInitialScale(25);
        final float initialScale = wvContent.getScale();
        wvContent.setITouch(new MailWebView.ITouch() {
            @Override
            public void onTouchPointerSingle() {
                if (wvContent.getScale() == initialScale) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
            }

            @Override
            public void onTouchPointerMult() {
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
        });

        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                H5ModuleResponse.Module module = new H5ModuleResponse.Module();
                module.setWebUrl(StringUtils.isEmpty(url) ? "about://blank" : url.startsWith(JMessageManager.BASE_URL) ? url + (url.contains("?") ? "&token=" : "?token=") + DataManager.getToken() : url);
                Intent i = new Intent(MailDetailActivity.this, H5ContainerActivity.class);
                i.putExtra("H5Module", module);
                startActivity(i);
                return true;
            }
        });
        rvAttach.setLayoutManager(new GridLayoutManager(this, 2));
        attachAdapter = new MailAttachAdapter();
        attachAdapter.bindToRecyclerView(rvAttach);
        attachAdapter.setOnItemClickListener(this);
        ((SimpleItemAnimator) rvAttach.getItemAnimator()).setSupportsChangeAnimations(false);
        rvAttach.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.app_black_5)
                .size(1)
                .margin(SizeUtils.dp2px(16))
                .showLastDivider()
                .build());
        String labelTitle = "";
        if (mail.getType() == MailMessageEntity.MAIL_TYPE_INBOX) {
            labelTitle = "收件箱";
        } else {
            labelTitle = "已发送";
        }
        try {
            MailSession session = MailManager.getLoginSession(MailUtils.getCurrentLoginAccount().getAccount());
            if (session instanceof NetMailSession) {
                List<MailFolder> folders = session.getFolders();
                if (folders != null) {
                    for (MailFolder mailFolder : folders) {
                        if (mailFolder.getName().hashCode() == mail.getType()) {
                            if (mailFolder instanceof NetMailFolder && !StringUtils.isEmpty(((NetMailFolder) mailFolder).getShowName())) {
                                labelTitle = ((NetMailFolder) mailFolder).getShowName();
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        title.setText(labelTitle);
        tvSubject.setText(mail.getSubject());
        //是否有附件
        hasAttach.setVisibility(mail.getAttaches() != null && mail.getAttaches().size() > 0 ? View.VISIBLE : View.GONE);
        tvContentHint.setText(TimeManager.getWeekTime2(mail.getSendTime()));
        StringBuilder nameBuilder = new StringBuilder();
        StringBuilder mailBuilder = new StringBuilder();
        if (mail.getType() == MailMessageEntity.MAIL_TYPE_DRAFT || mail.getType() == MailMessageEntity.MAIL_TYPE_DRAFT2 || mail.getType() == MailMessageEntity.MAIL_TYPE_SEND || mail.getType() == MailMessageEntity.MAIL_TYPE_OUT) {
            if (mail.getToContacts().isEmpty()) {
                nameBuilder.append("无收件人");
            } else {
                for (int i = 0; i < mail.getToContacts().size(); i++) {
                    nameBuilder.append(mail.getToContacts().get(i).getName());
                    nameBuilder.append("、");
                    mailBuilder.append("<");
                    mailBuilder.append(mail.getToContacts().get(i).getMail());
                    mailBuilder.append(">");
                    mailBuilder.append("、");
                }
                nameBuilder.deleteCharAt(nameBuilder.length() - 1);
                mailBuilder.deleteCharAt(mailBuilder.length() - 1);
            }
        } else {
            if (mail.getFromContacts() != null && !mail.getFromContacts().isEmpty()) {
                nameBuilder.append(mail.getFromContacts().get(0).getName());
                mailBuilder.append("<");
                mailBuilder.append(mail.getFromContacts().get(0).getMail());
                mailBuilder.append(">");
            }
        }
        tvFirstName.setText(nameBuilder.toString());
        tvFirstMail.setText(nameBuilder.toString().contains("@") ? "" : mailBuilder);
        tvSenderNameDetail.setText(getString(R.string.sender_detail, StringManager.conversionToContactsString2(mail.getFromContacts())));
        tvReceiverNameDetail.setText(getString(R.string.receiver_detail, StringManager.conversionToContactsString2(mail.getToContacts())));
        tvCopyNameDetail.setText(getString(R.string.copy_detail, StringManager.conversionToContactsString2(mail.getCcContacts())));
        tvBCopyNameDetail.setText(getString(R.string.blind_copy_detail, StringManager.conversionToContactsString2(mail.getBccContacts())));
        initNameDetailVisibility();
        if (mail.getFromContacts() != null && !mail.getFromContacts().isEmpty()) {
            DataManager.initHeadImage(mail.getFromContacts().get(0).getMail(), tcvFirst, civ, StringManager.getCtv(nameBuilder.toString()));
        }
        DataManager.initHeadImage(mail.getAccount(), tcvReply, civ2, StringManager.getCtv(nameBuilder.toString()));
        if (mail.getAttaches() != null && !mail.getAttaches().isEmpty()) {
            attachAdapter.setNewData(mail.getAttaches());
        } else {
            rightImage2.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //下面是查询数据库中的邮件内容并初始化
        showLoadingView();
        Observable.<MailMessageEntity>create(e -> {
            List<MailMessageEntity> mails = MailUtils.getMailMessage(mail.getUid(), mail.getAccount());
            if (mails != null && !mails.isEmpty()) {
                e.onNext(mails.get(0));
                e.onComplete();
            } else {
                e.onError(new Exception());
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<MailMessageEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mailDisposable = d;
                    }

                    @Override
                    public void onNext(MailMessageEntity o) {
                        //此处只有返回邮件内容后的更新
                        LogUtils.d("tppp= " + "goto update");
                        updateSuccess(o);
                        LogUtils.d("tppp= " + "goto update real");
                        getP().updateContent(mail);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        updateFail();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        showLoadingView();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_mail_detail;
    }

    @Override
    protected void initEvent() {
        rightImage.setImageResource(R.mipmap.ic_more);
        rightImage.setOnClickListener(view -> {
            if (quickPopup == null) {
                createDiscussPopup();
            }
            quickPopup.showPopupWindow(rightImage);
        });
        rightImage2.setImageResource(R.mipmap.ic_to_attach);
        rightImage2.setOnClickListener(view -> scrollView.fullScroll(View.FOCUS_DOWN));
        detailBtn.setOnClickListener(v -> {
            llNameDetail.setVisibility(llNameDetail.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            detailBtn.setRotation(llNameDetail.getVisibility() == View.VISIBLE ? 180f : 0f);
        });
        forward.setOnClickListener(v -> {
            Intent i = new Intent(this, MailWriteActivity.class);
            i.putExtra(EXTRA_MAIL, mail);
            i.putExtra("extra_type", 2);
            startActivity(i);
        });
    }

    @Override
    protected void onDestroy() {
        if (mailDisposable != null) {
            mailDisposable.dispose();
        }
        super.onDestroy();
        if (wvContent != null) {
            wvContent.destroy();
        }
        EventBus.getDefault().unregister(this);
        MailReceiveUtils.needWaitLoading = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttachProgressChange(AttachProgressChangeEvent event) {
        if (event.getUid().equals(mail.getUid())) {//判断当前邮件是否需要更新附件下载进度
            List<MailAttachEntity> mailAttachEntities = attachAdapter.getData();
            if (!mailAttachEntities.isEmpty()) {
                for (int i = 0; i < mailAttachEntities.size(); i++) {
                    MailAttachEntity mailAttach = mailAttachEntities.get(i);
                    if (mailAttach.getName().equals(event.getMailAttachEntity().getName())) {
                        mailAttach.setPercent(event.getMailAttachEntity().getPercent());
                        mailAttach.setState(event.getMailAttachEntity().getState());
                        attachAdapter.notifyItemChanged(i);
                        return;
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttachListChange(AttachListChangeEvent event) {
        attachAdapter.setNewData(mail.getAttaches());
    }

    /**
     * 调整内容为自适应宽度
     */
    private String adjustImageContent(String body) {
        Document htmlDoc = Jsoup.parse(body);

        Elements spans = htmlDoc.getElementsByTag("span");
        for (int i = 0; i < spans.size(); i++) {
            spans.get(i).attr("style", "word-break:break-all;");
        }

        Elements elements = htmlDoc.getElementsByTag("img");
        //设置img属性
        if (elements.size() != 0) {
            for (Element element : elements) {
                element.attr("style", "max-width:100%;height:auto;");
            }
        }
        //添加viewport meta
        Element head = htmlDoc.head();
        if (head != null) {
            head.prependElement("meta").attr("name", "viewport").attr("content",
                    "width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=2,user-scalable=1");
        }

        Elements tables = htmlDoc.getElementsByTag("table");//防止table超出屏幕--适配
        RingLog.d("屏幕宽度", "---- " + ScreenUtils.getScreenWidth() + " ----");
        for (Element element : tables) {
            element.attr("style", "width:100%;height:auto;zoom:50%;");
        }

        return htmlDoc.toString();
    }

    private void initNameDetailVisibility() {
        tvSenderNameDetail.setVisibility(mail.getType() == MailMessageEntity.MAIL_TYPE_SEND ? View.GONE : View.VISIBLE);
        tvCopyNameDetail.setVisibility(mail.getCcContacts() != null && !mail.getCcContacts().isEmpty() ? View.VISIBLE : View.GONE);
        tvBCopyNameDetail.setVisibility(mail.getType() == MailMessageEntity.MAIL_TYPE_SEND && mail.getBccContacts() != null && !mail.getBccContacts().isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 创建讨论弹窗
     */
    private void createDiscussPopup() {
        quickPopup = QuickPopupBuilder.with(this).contentView(R.layout.popup_mail_discuss)
                .wrapContentMode() //包裹内容的方式
                .config(new QuickPopupConfig()
                        .withShowAnimation(SimpleAnimationUtils.getDefaultScaleAnimation(true))
                        .withDismissAnimation(SimpleAnimationUtils.getDefaultScaleAnimation(false))
                        .gravity(Gravity.BOTTOM)
                        .withClick(R.id.tv_jim, v -> {
                            List<String> thirdIds = new ArrayList<>();
                            if (mail.getFromContacts() != null) {
                                for (MailContactEntity contactEntity : mail.getFromContacts()) {
                                    String thirdId = DataManager.emailToThirdIdMap.get(contactEntity.getMail());
                                    if (!StringUtils.isEmpty(thirdId)) {
                                        thirdIds.add(thirdId);
                                    }
                                }
                            }
                            if (mail.getCcContacts() != null) {
                                for (MailContactEntity contactEntity : mail.getCcContacts()) {
                                    String thirdId = DataManager.emailToThirdIdMap.get(contactEntity.getMail());
                                    if (!StringUtils.isEmpty(thirdId)) {
                                        thirdIds.add(thirdId);
                                    }
                                }
                            }
                            if (mail.getBccContacts() != null) {
                                for (MailContactEntity contactEntity : mail.getBccContacts()) {
                                    String thirdId = DataManager.emailToThirdIdMap.get(contactEntity.getMail());
                                    if (!StringUtils.isEmpty(thirdId)) {
                                        thirdIds.add(thirdId);
                                    }
                                }
                            }
                            if (mail.getToContacts() != null) {
                                for (MailContactEntity contactEntity : mail.getToContacts()) {
                                    String thirdId = DataManager.emailToThirdIdMap.get(contactEntity.getMail());
                                    if (!StringUtils.isEmpty(thirdId)) {
                                        thirdIds.add(thirdId);
                                    }
                                }
                            }
                            thirdIds.removeAll(Collections.singleton(JMessageClient.getMyInfo().getUserName()));
                            if (thirdIds.isEmpty()) {
                                showToast("没有可添加的聊天成员");
                            } else {
                                String groupName = getLimitString(mail.getSubject(), 64);
                                JMessageClient.createGroup(groupName, "", new CreateGroupCallback() {
                                    @Override
                                    public void gotResult(int responseCode, String responseMessage, long groupId) {
                                        if (responseCode == 0) {
                                            JMessageClient.addGroupMembers(groupId, thirdIds, new BasicCallback() {
                                                @Override
                                                public void gotResult(int code, String desc) {
                                                    if (code == 0) {
                                                        Conversation groupConversation = Conversation.createGroupConversation(groupId);
                                                        startActivity(new Intent(MailDetailActivity.this, ChatActivity.class)
                                                                .putExtra("isSingle", false)
                                                                .putExtra("groupId", groupId)
                                                                .putExtra("title", groupConversation.getTitle())
                                                                .putExtra("textMsg", mail.getSubject()));
                                                        finish();
                                                    } else {
                                                        if (code == 810007) {
                                                            showToast("不能添加自己");
                                                        } else {
                                                            showToast("添加失败");
                                                        }
                                                    }
                                                }
                                            });
                                        } else {
                                            if (responseCode == 871102 || responseCode == 871310) {
                                                showToast("添加失败：网络连接失败");
                                            } else {
                                                showToast("添加失败");
                                            }
                                        }
                                    }
                                });
                            }
                        }, true)
                        .withClick(R.id.tv_wechat, v -> {
                            IWXAPI api = MApplication.wxAPI;
                            WXTextObject textObj = new WXTextObject();
                            textObj.text = mail.getSubject();

                            WXMediaMessage msg = new WXMediaMessage();
                            msg.mediaObject = textObj;
                            msg.title = mail.getSubject();
                            msg.description = mail.getSubject();

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.message = msg;
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            api.sendReq(req);

                        }, true))
                .build();
        quickPopup.setAlignBackground(true);
        quickPopup.setBackgroundColor(Color.parseColor("#42000000"));
    }

    private String getLimitString(String str, int byteLimit) {
        StringBuilder titleBuilder = new StringBuilder(str);

        while (titleBuilder.toString().getBytes().length > byteLimit) {
            titleBuilder.deleteCharAt(titleBuilder.length() - 1);
        }
        return titleBuilder.toString();
    }

    @OnFocusChange(R.id.et_reply)
    public void onFocusChange(boolean hasFocus) {
        if (hasFocus) {
            if (replyMailPopup == null) {
                String toYourName = "发送至：" + StringManager.conversionToContactsString2(mail.getFromContacts());
                String ccToTheName = "";
                if (mail.getCcContacts() != null && mail.getCcContacts().size() > 0) {
                    List<MailContactEntity> list = new ArrayList<>();
                    list.addAll(mail.getToContacts());
                    list.addAll(mail.getCcContacts());
                    ccToTheName = "抄送：" + StringManager.conversionToContactsString2(list);
                }
                replyMailPopup = new ReplyMailPopup(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, v -> {
                    switch (v.getId()) {
                        case R.id.toWrite:
                            Intent i = new Intent(MailDetailActivity.this, MailWriteActivity.class);
                            i.putExtra(EXTRA_MAIL, mail);
                            i.putExtra("extra_mail_content_reply", replyMailPopup.getEtReply().getText().toString());
                            i.putExtra("extra_type", 1);
                            startActivity(i);
                            break;
                        case R.id.tv_reply:
                            if (MailUtils.getText(replyMailPopup.getEtReply()).isEmpty()) {
                                showToast("请输入回复内容");
                            } else {
                                getP().sendMail(getReplyMail());
                            }
                            break;
                    }
                }, toYourName, ccToTheName);
                replyMailPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        etReply.clearFocus();
                    }
                });
            }
            replyMailPopup.showPopupWindow();
        }
    }

    public MailMessageEntity getReplyMail() {
        MailMessageEntity reply = new MailMessageEntity();
        if (MailUtils.getCurrentLoginAccount() != null) {
            reply.setAccount(MailUtils.getCurrentLoginAccount().getAccount());
        }
        reply.setUid(MailDetailActivity.this.mail.getUid());
        reply.setIsRead(false);
        reply.setSendTime(new Date().getTime());
        reply.setSubject("回复：" + MailDetailActivity.this.mail.getSubject());
        StringBuilder contentBuilder = new StringBuilder();
        contentBuilder.append(MailUtils.getHtmlText(replyMailPopup.getEtReply()))
                .append("</br></br></br>").append("----------分割线----------").append("</br>")
                .append("<div style = 'background-color:#EEEEEE;padding-bottom:5px;padding-top:5px;margin-bottom:10px;margin-top:10px'>在").append(TimeManager.getMailTime(MailDetailActivity.this.mail.getSendTime())).append("，")
                .append("<font color='#0066FF'>").append((MailDetailActivity.this.mail.getFromContacts() != null && !MailDetailActivity.this.mail.getFromContacts().isEmpty()) ? MailDetailActivity.this.mail.getFromContacts().get(0).getMail() : "").append("</font>").append("写道:").append("</div>")
                .append(MailDetailActivity.this.mail.getContentSource());
        reply.setContentSource(contentBuilder.toString());
        if (StringUtils.isEmpty(MailDetailActivity.this.mail.getContentWithLocalImage())) {
            reply.setContentWithLocalImage(reply.getContentSource());
        } else {
            StringBuilder localImageContentBuilder = new StringBuilder();
            localImageContentBuilder.append(MailUtils.getHtmlText(replyMailPopup.getEtReply()))
                    .append("</br></br></br>").append("----------分割线----------").append("</br>")
                    .append("<div style = 'background-color:#EEEEEE;padding-bottom:5px;padding-top:5px;margin-bottom:10px;margin-top:10px'>在").append(TimeManager.getMailTime(MailDetailActivity.this.mail.getSendTime())).append("，")
                    .append("<font color='#0066FF'>").append((MailDetailActivity.this.mail.getFromContacts() != null && !MailDetailActivity.this.mail.getFromContacts().isEmpty()) ? MailDetailActivity.this.mail.getFromContacts().get(0).getMail() : "").append("</font>").append("写道:").append("</div>")
                    .append(MailDetailActivity.this.mail.getContentWithLocalImage());
            reply.setContentWithLocalImage(localImageContentBuilder.toString());
        }
        reply.setToContacts(new ArrayList<>());
        reply.setCcContacts(new ArrayList<>());
        if (MailDetailActivity.this.mail.getType() == MailMessageEntity.MAIL_TYPE_INBOX) {
            reply.getToContacts().add(MailDetailActivity.this.mail.getFromContacts().get(0));
            // 有抄送时回复也抄送原收件人与抄送人，即回复框“抄送：”所列
            if (MailDetailActivity.this.mail.getCcContacts() != null && MailDetailActivity.this.mail.getCcContacts().size() > 0) {
                reply.getCcContacts().addAll(MailDetailActivity.this.mail.getToContacts());
                reply.getCcContacts().addAll(MailDetailActivity.this.mail.getCcContacts());
            }
        } else {
            reply.getToContacts().addAll(MailDetailActivity.this.mail.getToContacts());
            reply.getCcContacts().addAll(MailDetailActivity.this.mail.getCcContacts());
        }
        return reply;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MailAttachEntity entity = (MailAttachEntity) adapter.getItem(position);
        if (entity == null) {
            return;
        }
        File file = new File(entity.getPath());
        if (file.exists()) {
            OpenFileUtil.init(this);
            startActivity(OpenFileUtil.openFile(entity.getPath()));
        } else {
            if (entity.getMailAttach() == null) {
                showToast("附件信息获取中，请稍等");
            } else if (entity.getState() == 1) {
                showToast("附件下载中");
            } else {
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_UNKNOWN) {
                    showToast("网络不可用，请检查网络设置");
                    return;
                }
                if (!NetworkUtils.isWifiConnected()) {
                    new AlertDialog.Builder(MailDetailActivity.this)
                            .setMessage("您当前没有连接wifi，是否确定要继续下载附件？")
                            .setPositiveButton("确定", (dialog, which) -> getP().loadDownAttach(entity, mail))
                            .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                            .create().show();
                } else {
                    getP().loadDownAttach(entity, mail);
                }

            }
        }
    }

    public void updateSuccess(MailMessageEntity loaded) {
        LogUtils.d("tppp= " + "updateSuccess");
        mail = loaded;
        if (TextUtils.isEmpty(mail.getContentWithLocalImage())) {
            if (!TextUtils.isEmpty(mail.getContentSource())) {
                wvContent.loadDataWithBaseURL("about:blank", mail.getContentSource(), "text/html", "utf-8", null);
                hideLoadingView();
                LogUtils.d("tppp= " + "updateSuccess1  22222" + mail.getContentSource());
            }
        } else {
            wvContent.loadDataWithBaseURL("about:blank", adjustImageContent(mail.getContentWithLocalImage()), "text/html", "utf-8", null);
            hideLoadingView();
            LogUtils.d("tppp= " + "updateSuccess2");
        }
        attachAdapter.setNewData(mail.getAttaches());
        if (mail.getAttaches() != null && !mail.getAttaches().isEmpty()) {
            rightImage2.setVisibility(View.VISIBLE);
        } else {
            rightImage2.setVisibility(View.GONE);
        }
        LogUtils.d("tppp= " + "updateSuccess3");
    }

    public void hideLoadingView() {
        dismissLoading();
    }

    public void updateFail() {
        if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_UNKNOWN) {
            showToast("网络不可用，请检查网络设置");
        } else {
            showToast("数据更新失败，请重新进入页面以刷新数据");
        }
        hideLoadingView();
    }

    public void sendSuccess() {
        new ResultDialog(this)
                .setType(ResultDialog.SUCCESS)
                .setOnfinishListener(this::finish)
                .show();
    }

    public void showLoadingView() {
        showLoading("加载中...");
    }

    public void sendFail() {
        new ResultDialog(this)
                .setType(ResultDialog.FAIL)
                .setOnRetryListener(() -> getP().sendMail(getReplyMail()))
                .setOnfinishListener(this::finish)
                .show();
    }

    public void updateAttaches() {
        attachAdapter.notifyDataSetChanged();
    }

}
