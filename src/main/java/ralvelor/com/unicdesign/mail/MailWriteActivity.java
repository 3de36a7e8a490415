/*
 * Lets the user write and send one mail: recipients for To, Cc and Bcc, a subject, a body and file
 * attachments. Each recipient kind has its own input box, add button, tag layout and contact list.
 * Contacts arrive from MailContactActivity results, from an intent extra at start, or from
 * addresses typed into the box and ended with ";", a space or a newline. Attachments come from a
 * gallery picker or FileActivity into attachList, which the RecyclerView shows. Sending checks the
 * form, builds a MailMessage from the current UI state, runs MailUtils.send on an IO thread and
 * handles the result on the main thread.
 */
package ralvelor.com.unicdesign.mail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.activity.BaseActivity;
import ralvelor.com.unicdesign.mail.adapter.ContactTagAdapter;
import ralvelor.com.unicdesign.mail.adapter.MailWriteAttachAdapter;
import ralvelor.com.unicdesign.mail.dao.MailContact;
import ralvelor.com.unicdesign.mail.dao.MailMessage;
import ralvelor.com.unicdesign.mail.entity.Attach;
import ralvelor.com.unicdesign.mail.utils.AttachJsonFilter;
import ralvelor.com.unicdesign.mail.utils.StringManager;
import ralvelor.com.unicdesign.utils.OpenFileUtil;

/**
 * Handles the view clicks wired up in initView through onClick, and attachment row clicks through
 * onItemClick.
 */
public class MailWriteActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult switches on these values together
     * with PictureConfig.CHOOSE_REQUEST, so each must stay distinct from the others.
     */
    public static final int RQ_ADD_RECEIVER = 101;
    public static final int RQ_ADD_COPY = 102;
    public static final int RQ_ADD_B_COPY = 103;
    public static final int RQ_ATTACH = 104;

    private TextView back, title, right;
    private EditText etSubject, etContent;  // 主题 正文

    private EditText etTocWriteMail; // 收件人编辑框
    private ImageView addTocWriteMail; // 添加联系人按钮

    private EditText etCccWriteMail; // 抄送
    private ImageView addCccWriteMail;

    private EditText etBccWriteMail; // 密送
    private ImageView addBccWriteMail;

    private ImageView addAttachWriteMail; //  添加附件
    private RecyclerView rvAttach;  // 附件列表

    private DialogPlus dialogPlus;  // 选择照片或文件的对话框

    /**
     * Tag layouts that show the chosen contacts of each kind; checkFocusText hides them and shows
     * a summary hint when the user touches outside the field.
     */
    private TagFlowLayout tflTo, tflCc, tflBcc;

    private ContactTagAdapter toTagAdapter;

    private ContactTagAdapter ccTagAdapter;

    private ContactTagAdapter bccTagAdapter;

    /**
     * Each list backs the ContactTagAdapter built from it in initView, so every add or remove here
     * must be followed by that adapter's notifyDataChanged.
     */
    private List<MailContact> tos = new ArrayList<>();

    private List<MailContact> ccs = new ArrayList<>();

    private List<MailContact> bcs = new ArrayList<>();

    /**
     * Built on the first send attempt and reused after that; see getMail.
     */
    private MailMessage mail; // 邮件

    /**
     * Passed to attachAdapter; onActivityResult adds to it, and getMail serializes it into the
     * mail.
     */
    private ArrayList<Attach> attachList = new ArrayList<>(); // 附件列表

    private MailWriteAttachAdapter attachAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views, and initView must run before
        // initData, which fills adapters that initView creates.
        setContentView(R.layout.activity_mail_write);
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // Contacts handed in by the caller become the initial To recipients; a missing or empty
        // extra leaves the form blank.
        ArrayList<MailContact> contacts = getIntent().getParcelableArrayListExtra("extra_contact");
        if (contacts != null && contacts.size() > 0) {
            setContactsEmail(etTocWriteMail, contacts);
        }

    }

    private void initView() {
        back = (TextView) findViewById(com.ralvelor.oa.R.id.back);
        title = (TextView) findViewById(R.id.title);
        right = (TextView) findViewById(R.id.right);

        etSubject = (EditText) findViewById(R.id.et_subject);
        etContent = (EditText) findViewById(R.id.et_content);

        // Both views, like the add buttons below, go to this activity's onClick, which switches on
        // the view id.
        back.setOnClickListener(this);
        right.setOnClickListener(this);

        etTocWriteMail = (EditText) findViewById(R.id.et_toc_write_mail);
        addTocWriteMail = (ImageView) findViewById(R.id.add_toc_write_mail);
        etCccWriteMail = (EditText) findViewById(R.id.et_ccc_write_mail);
        addCccWriteMail = (ImageView) findViewById(R.id.add_ccc_write_mail);
        addAttachWriteMail = (ImageView) findViewById(R.id.add_attach_write_mail);
        addTocWriteMail.setOnClickListener(this);
        addCccWriteMail.setOnClickListener(this);
        addAttachWriteMail.setOnClickListener(this);
        etBccWriteMail = (EditText) findViewById(R.id.et_bcc_write_mail);
        addBccWriteMail = (ImageView) findViewById(R.id.add_bcc_write_mail);
        addBccWriteMail.setOnClickListener(this);

        rvAttach = (RecyclerView) findViewById(R.id.rv_attach);

        // 添加附件
        rvAttach.setLayoutManager(new LinearLayoutManager(MailWriteActivity.this));
        // Rows can be swiped through the ItemTouchHelper built on the adapter's drag and swipe
        // callback; the listener below adds no behavior of its own.
        attachAdapter = new MailWriteAttachAdapter();
        attachAdapter.bindToRecyclerView(rvAttach);
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(attachAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(rvAttach);
        attachAdapter.enableSwipeItem();
        attachAdapter.setOnItemSwipeListener(new OnItemSwipeListener() {
            @Override
            public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
            }
        });
        // onActivityResult later adds entries to attachList and then calls notifyDataSetChanged on
        // this adapter.
        attachAdapter.setNewData(attachList);
        attachAdapter.setOnItemClickListener(this);

        // 收件人 联系人
        tflTo = (TagFlowLayout) findViewById(R.id.tfl_to);
        tflCc = (TagFlowLayout) findViewById(R.id.tfl_cc);
        tflBcc = (TagFlowLayout) findViewById(R.id.tfl_bcc);
        // Each adapter is built on the list object that the activity later edits, which is why
        // those edits are followed by notifyDataChanged rather than a new adapter.
        toTagAdapter = new ContactTagAdapter(tos);
        ccTagAdapter = new ContactTagAdapter(ccs);
        bccTagAdapter = new ContactTagAdapter(bcs);
        tflTo.setAdapter(toTagAdapter);
        tflCc.setAdapter(ccTagAdapter);
        tflBcc.setAdapter(bccTagAdapter);

        tflTo.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int i, FlowLayout flowLayout) {
                // Tapping a tag removes the contact at that position from its list; returning true
                // marks the click as handled.
                tos.remove(i);
                toTagAdapter.notifyDataChanged();
                return true;
            }
        });
        tflCc.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int i, FlowLayout flowLayout) {
                ccs.remove(i);
                ccTagAdapter.notifyDataChanged();
                return true;
            }
        });
        tflBcc.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int i, FlowLayout flowLayout) {
                bcs.remove(i);
                bccTagAdapter.notifyDataChanged();
                return true;
            }
        });

        // Lets each recipient box turn typed addresses into contacts through buildTextMail.
        setTextChangeListener(etTocWriteMail);
        setTextChangeListener(etCccWriteMail);
        setTextChangeListener(etBccWriteMail);
    }

    /**
     * Installs a watcher that treats a trailing ";", space or newline as the end of an address.
     */
    private void setTextChangeListener(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Only a separator as the last character triggers parsing, so typing inside an
                // address has no effect until a separator is typed.
                if (str.endsWith(";") || str.endsWith(" ") || str.endsWith("\n")) {
                    // Removing the separator changes the text, which calls afterTextChanged again;
                    // a run of trailing separators is removed one character at a time this way
                    // before parsing.
                    s.delete(s.length() - 1, s.length());
                    buildTextMail(editText);
                }
            }
        });
    }

    /**
     * 构建联系人 hint （前 2 位联系人 + 等 ?位联系人）
     *
     * @param contacts 联系人list
     * @return hint text
     */
    private String builContactHint(List<MailContact> contacts) {
        // With no contacts the hint is empty, so the field shows no summary.
        if (contacts.size() == 0) {
            return "";
        }

        StringBuilder sbToc = new StringBuilder();
        StringBuilder sbCount = new StringBuilder();

        // At most the first two names are shown; for contacts A, B and C the text starts as
        // "A、B..等3位联系人", and a single contact A gives "A..等1位联系人".
        int count = contacts.size() > 2 ? 2 : contacts.size();

        for (int i = 0; i < count; i++) {
            sbToc.append(contacts.get(i).name);
            sbToc.append("、");
        }
        // Drops the last "、" that the loop left after the final name.
        sbToc.deleteCharAt(sbToc.length() - 1);
        sbCount.append("..").append("等").append(contacts.size()).append("位联系人");

        // Width is measured with etTocWriteMail's paint, padding and width whichever list is
        // summarized.
        float f = etTocWriteMail.getPaint().measureText(sbToc.toString() + sbCount.toString());
        // Characters are cut from the end of the names, never from the count part, until the text
        // plus padding fits or no names remain; before layout the width is 0, so every name is cut
        // and only the count part is returned.
        while (f + etTocWriteMail.getPaddingLeft() + etTocWriteMail.getPaddingRight() > etTocWriteMail.getWidth() && sbToc.length() != 0) {
            sbToc.deleteCharAt(sbToc.length() - 1);
            f = etTocWriteMail.getPaint().measureText(sbToc.toString() + sbCount.toString());
        }

        return sbToc.toString() + sbCount.toString();
    }

    @Override
    public void onClick(View v) {
        // The back id comes from com.ralvelor.oa.R, while the other ids come from this app's R.
        switch (v.getId()) {
            case com.ralvelor.oa.R.id.back:
                finish();
                break;
            case R.id.right:
                // 发送
                if (checkForm()) {

                    // The dialog cannot be cancelled, so the user waits until onNext or onError
                    // closes it.
                    showProgressDialog("发送中...");
                    // getMail and MailUtils.send run on an IO thread and the result comes back on
                    // the main thread; any exception from send is passed on as onError, so the
                    // dialog is closed on both the success and the failure path.
                    Observable.create(new ObservableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                            try {
                                Boolean bl = MailUtils.send(getMail());
                                e.onNext(bl);
                                e.onComplete();
                            } catch (Exception exp) {
                                e.onError(exp);
                            }
                        }
                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Boolean>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Boolean o) {
                                    // A true result closes the activity after the success toast;
                                    // false keeps the form open for another attempt.
                                    cancelProgressDialog();
                                    if (o) {
                                        showToast("发送成功");
                                        finish();
                                    } else {
                                        showToast("发送失败");
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A thrown exception is shown as the same failure toast as a
                                    // false result.
                                    e.printStackTrace();
                                    showToast("发送失败");
                                    cancelProgressDialog();
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }

                break;
            case R.id.add_toc_write_mail:
                // 添加收件人
                Intent intent = new Intent(MailWriteActivity.this, MailContactActivity.class);
                startActivityForResult(intent, RQ_ADD_RECEIVER);
                break;
            case R.id.add_ccc_write_mail:
                // 添加抄送
                Intent intent1 = new Intent(MailWriteActivity.this, MailContactActivity.class);
                startActivityForResult(intent1, RQ_ADD_COPY);
                break;
            case R.id.add_bcc_write_mail:
                // 添加密送
                Intent intent2 = new Intent(MailWriteActivity.this, MailContactActivity.class);
                startActivityForResult(intent2, RQ_ADD_B_COPY);
                break;
            case R.id.add_attach_write_mail:
                // 添加附件
                showSelectAttachDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 显示 选择 相册或文件  dialog
     */
    private void showSelectAttachDialog() {
        // The dialog is built once with two rows, image and file, and kept in dialogPlus; later
        // calls only show it again if it is not already visible.
        if (dialogPlus == null) {
            List<Map<String, Object>> list = new ArrayList<>();
            Map<String, Object> map1 = new HashMap<>();
            map1.put("img", R.drawable.ic_select_image);
            map1.put("text", "选择相册");
            list.add(map1);
            Map<String, Object> map2 = new HashMap<>();
            map2.put("img", R.drawable.ic_select_file);
            map2.put("text", "选择文件");
            list.add(map2);

            SimpleAdapter dialogAdapter = new SimpleAdapter(this, list
                    , R.layout.item_list_text_dialog
                    , new String[]{"img", "text"}
                    , new int[]{R.id.iv_icon, R.id.tv_content});

            OnItemClickListener dialogListener = new OnItemClickListener() {
                @Override
                public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                    // Positions follow the order rows were added to list: 0 opens a gallery picker
                    // for images and videos with up to 10 items under CHOOSE_REQUEST, and 1 opens
                    // FileActivity under RQ_ATTACH.
                    switch (position) {
                        case 0:
                            // 相册
                            PictureSelector.create(MailWriteActivity.this)
                                    .openGallery(PictureMimeType.ofAll())
                                    .selectionMode(PictureConfig.MULTIPLE) // 多选
                                    .maxSelectNum(10) //  最大图片选择数量 int
                                    .forResult(PictureConfig.CHOOSE_REQUEST);
                            break;
                        case 1:
                            // 文件
                            Intent intent = new Intent(MailWriteActivity.this, FileActivity.class);
                            startActivityForResult(intent, RQ_ATTACH);
                            break;
                        default:
                            break;
                    }
                    // The dialog is dismissed after any row click, including one that matches
                    // neither case.
                    dialog.dismiss();
                }
            };

            // The adapter maps the "img" and "text" keys of each row to the icon and text views of
            // item_list_text_dialog.
            dialogPlus = DialogPlus.newDialog(this)
                    .setContentHolder(new ListHolder())
                    .setCancelable(true)
                    .setExpanded(false)  // 关闭 展开
                    .setGravity(Gravity.CENTER)
                    .setAdapter(dialogAdapter)
                    .setOnItemClickListener(dialogListener)
                    .create();
            dialogPlus.show();
        } else {
            // Avoids calling show on a dialog that is already on screen.
            if (!dialogPlus.isShowing()) {
                dialogPlus.show();
            }
        }
    }

    /**
     * 表单检查 （收件人、标题、内容是否为空）
     *
     * @return true 表单通过, false 表单未通过
     */
    private boolean checkForm() {
        // Checks run in order and stop at the first failure, so only one toast is shown; Cc, Bcc
        // and attachments are optional.
        if (tos.isEmpty()) {
            showToast("请选择收件人");
            return false;
        }

        if (TextUtils.isEmpty(MailUtils.getText(etSubject))) {
            showToast("请填写标题");
            return false;
        }

        if (TextUtils.isEmpty(MailUtils.getText(etContent))) {
            showToast("请填写内容");
            return false;
        }

        return true;
    }

    private MailMessage getMail() {
        // uid, isSeen, textColor and sendDate are set only when the mail is first built, so a
        // retried send keeps the values from the first attempt.
        if (mail == null) {
            mail = new MailMessage();
            // uid and sendDate are both the current time in milliseconds as a decimal string,
            // taken from two separate Date objects.
            mail.uid = Long.toString(new Date().getTime());
            mail.isSeen = true;
            // Math.random() is in [0, 1), so the cast gives an int from 0 to 4.
            mail.textColor = (int) (Math.random() * 5);
            mail.sendDate = Long.toString(new Date().getTime());
        }

        // Subject, body, recipients and attachments are read again on every call, so a retry picks
        // up edits made after a failed send.
        mail.subject = MailUtils.getText(etSubject);
        mail.contentNoImage = MailUtils.getHtmlText(etContent);
        // Fresh lists are copied from tos, ccs and bcs, so later edits to the activity's lists do
        // not reach this mail's lists.
        mail.tosList = new ArrayList<>();
        mail.tosList.addAll(tos);
        mail.ccsList = new ArrayList<>();
        mail.ccsList.addAll(ccs);
        mail.bccsList = new ArrayList<>();
        mail.bccsList.addAll(bcs);

        // Besides the lists, each recipient kind is also stored as a string built by
        // StringManager.
        mail.tos = StringManager.conversionToContactsString(mail.tosList);
        mail.ccs = StringManager.conversionToContactsString(mail.ccsList);
        mail.bccs = StringManager.conversionToContactsString(mail.bccsList);

        // Unlike the contact lists, this is the activity's own attachList object, not a copy.
        mail.attchsList = attachList;

        // Attachments are also stored as fastjson text, with AttachJsonFilter controlling which
        // properties are written.
        mail.attchs = JSON.toJSONString(attachList, new AttachJsonFilter());

        return mail;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the cases below only see results the other
        // screen reported as OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case RQ_ADD_RECEIVER:
                // 收件人
                dealContactsResult(data, etTocWriteMail);
                break;
            case RQ_ADD_COPY:
                // 抄送
                dealContactsResult(data, etCccWriteMail);
                break;
            case RQ_ADD_B_COPY:
                // 密送
                dealContactsResult(data, etBccWriteMail);
                break;
            case PictureConfig.CHOOSE_REQUEST:
                // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia localMedia : selectList) {
                    File file = new File(localMedia.getPath());
                    Attach attach = new Attach(file.getName()
                            , file.getAbsolutePath()
                            , Formatter.formatFileSize(this, file.length()));
                    // Duplicates are skipped here, and the list is refreshed once after the loop.
                    if (!attachList.contains(attach)) {
                        attachList.add(attach);
                    }
                }

                // Refreshes the list even when every picked file was a duplicate.
                attachAdapter.notifyDataSetChanged();
                break;
            case RQ_ATTACH:
                // 文件
                String path = data.getStringExtra("path");
                File file = new File(path);

                Attach attach = new Attach(file.getName()
                        , file.getAbsolutePath()
                        , Formatter.formatFileSize(this, file.length()));

                // Only a new attachment is added, so the list is refreshed only in that case.
                if (!attachList.contains(attach)) {
                    attachList.add(attach);
                    attachAdapter.notifyDataSetChanged();

                }

                break;
        }
    }

    /**
     * 处理来自 {@link MailContactActivity}  的返回结果
     *
     * @param data              result
     * @param inputContactEmail 调用 {@link MailContactActivity} 的  联系人输入框
     */
    private void dealContactsResult(Intent data, EditText inputContactEmail) {
        // Reads the same "extra_contact" key that initData reads from the starting intent.
        ArrayList<MailContact> contacts =
                data.getParcelableArrayListExtra("extra_contact");

        setContactsEmail(inputContactEmail, contacts);
    }

    /**
     * 将输入框中以 ; 分隔的邮箱地址加入对应的联系人列表，并从输入框中移除已识别的部分
     *
     * @param inputContactEmail 收件人、抄送或密送输入框
     */
    private void buildTextMail(final EditText inputContactEmail) {
        switch (inputContactEmail.getId()) {
            case R.id.et_toc_write_mail:
                // The limit -1 keeps empty strings, including trailing ones, so each ";" counts in
                // the character total n built below.
                String[] strings = MailUtils.getText(inputContactEmail).split(";", -1);
                MailContact contact;
                int n = 0;
                // n counts the characters of the leading part of the text that were turned into
                // contacts: 1 for each empty part, and length + 1 for each valid address with its
                // separator.
                for (int i = 0; i < strings.length; i++) {
                    // An empty part comes from two separators in a row, or one at the start or
                    // end, and only moves n past that one separator.
                    if (TextUtils.isEmpty(strings[i])) {
                        n++;
                        continue;
                    }
                    // Parsing stops at the first invalid address after a toast, so that address
                    // and everything after it stay in the box for the user to correct.
                    if (!StringManager.checkEmail(strings[i])) {
                        showToast("Email:" + strings[i] + " 格式有误，请重新填写");
                        break;
                    } else {
                        // Typed contacts use the address as both the name and the address; one
                        // already in the list is not added twice.
                        contact = new MailContact(strings[i], strings[i]);
                        if (!tos.contains(contact)) {
                            tos.add(contact);
                        }
                        n += strings[i].length() + 1;
                    }
                }

                toTagAdapter.notifyDataChanged();
                int n1 = n > MailUtils.getText(inputContactEmail).length() ? MailUtils.getText(inputContactEmail).length() : n;
                // setText changes the text, which calls the watcher again; it parses again only if
                // the remaining text ends with a separator.
                inputContactEmail.setText(MailUtils.getText(inputContactEmail).substring(n1));
                break;
            case R.id.et_ccc_write_mail:
                // Same parsing as the To case, adding to ccs; here the tag adapter is refreshed
                // after the box text is trimmed.
                String[] strings2 = MailUtils.getText(inputContactEmail).split(";", -1);
                MailContact contact2;
                n = 0;

                for (int i = 0; i < strings2.length; i++) {
                    if (TextUtils.isEmpty(strings2[i])) {
                        n++;
                        continue;
                    }
                    if (!StringManager.checkEmail(strings2[i])) {
                        showToast("Email:" + strings2[i] + " 格式有误，请重新填写");
                        break;
                    } else {
                        contact2 = new MailContact(strings2[i], strings2[i]);
                        if (!ccs.contains(contact2)) {
                            ccs.add(contact2);
                        }
                        n += strings2[i].length() + 1;
                    }


                }

                int n2 = n > MailUtils.getText(inputContactEmail).length() ? MailUtils.getText(inputContactEmail).length() : n;
                inputContactEmail.setText(MailUtils.getText(inputContactEmail).substring(n2));

                ccTagAdapter.notifyDataChanged();

                break;
            case R.id.et_bcc_write_mail:
                // Same parsing as the To case, adding to bcs.
                String[] strings3 = MailUtils.getText(inputContactEmail).split(";", -1);
                MailContact contact3;
                n = 0;

                for (int i = 0; i < strings3.length; i++) {
                    if (TextUtils.isEmpty(strings3[i])) {
                        n++;
                        continue;
                    }
                    if (!StringManager.checkEmail(strings3[i])) {
                        showToast("Email:" + strings3[i] + " 格式有误，请重新填写");
                        break;
                    } else {
                        contact3 = new MailContact(strings3[i], strings3[i]);
                        if (!bcs.contains(contact3)) {
                            bcs.add(contact3);
                        }
                        n += strings3[i].length() + 1;
                    }

                }

                int n3 = n > MailUtils.getText(inputContactEmail).length() ? MailUtils.getText(inputContactEmail).length() : n;
                inputContactEmail.setText(MailUtils.getText(inputContactEmail).substring(n3));

                bccTagAdapter.notifyDataChanged();
                break;
            default:
                break;
        }
    }

    /**
     * 将联系人加入输入框对应的联系人列表，并显示联系人标签
     * @param inputContactEmail 收件人、抄送或密送输入框
     * @param contacts 要加入的联系人
     */
    private void setContactsEmail(EditText inputContactEmail, ArrayList<MailContact> contacts) {

        // The field's id decides which list, tag adapter, hint and tag layout are updated; an
        // unknown id only moves the cursor.
        switch (inputContactEmail.getId()) {
            case R.id.et_toc_write_mail:
                for (int i = 0; i < contacts.size(); i++) {
                    MailContact contact = contacts.get(i);

                    if (!tos.contains(contact)) {
                        tos.add(contact);
                    }
                }

                toTagAdapter.notifyDataChanged();

                // With contacts shown as tags, the summary hint is cleared and the tag layout is
                // made visible.
                etTocWriteMail.setHint("");

                // The tag layout is made visible so the newly added contacts are seen at once.
                tflTo.setVisibility(View.VISIBLE);

                break;
            case R.id.et_ccc_write_mail:
                for (int i = 0; i < contacts.size(); i++) {
                    MailContact contact = contacts.get(i);
                    if (!ccs.contains(contact)) {
                        ccs.add(contact);
                    }
                }
                ccTagAdapter.notifyDataChanged();

                etCccWriteMail.setHint("");

                tflCc.setVisibility(View.VISIBLE);

                break;
            case R.id.et_bcc_write_mail:
                for (int i = 0; i < contacts.size(); i++) {
                    MailContact contact = contacts.get(i);
                    if (!bcs.contains(contact)) {
                        bcs.add(contact);
                    }
                }
                bccTagAdapter.notifyDataChanged();

                etBccWriteMail.setHint("");

                tflBcc.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }

        // Puts the cursor at the end of whatever text the box still holds.
        inputContactEmail.setSelection(inputContactEmail.getText().length());

    }

    @Override
    public void showProgressDialog(String message) {
        // The dialog is created once and reused; only its message changes between calls.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(message);
        // Set on every call, so the back key cannot close the dialog while a send is running.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * 按下时根据触摸位置，切换各联系人输入框的标签显示或 hint 显示
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every press, before the touched view handles it, so each recipient field
        // switches between tag view and summary view whatever was touched.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            checkFocusText(etTocWriteMail, ev);
            checkFocusText(etBccWriteMail, ev);
            checkFocusText(etCccWriteMail, ev);
            
        }

        return super.dispatchTouchEvent(ev);
    }

    private void checkFocusText(EditText inputContactEmail ,MotionEvent ev) {
        switch (inputContactEmail.getId()) {
            case R.id.et_toc_write_mail:
                // A press inside the box or its tag layout shows the tags; any other press
                // collapses the field.
                if (isShouldShowTag(etTocWriteMail, ev) || isShouldShowTag(tflTo, ev)) {
                    inputContactEmail.setHint("");
                    tflTo.setVisibility(View.VISIBLE);
                } else {
                    // Collapsing clears any address typed but not yet ended with a separator, then
                    // shows a summary of the chosen contacts as the hint.
                    inputContactEmail.setText("");
                    inputContactEmail.setHint(builContactHint(tos));
                    tflTo.setVisibility(View.GONE);
                }
                break;
            case R.id.et_ccc_write_mail:
                if (isShouldShowTag(etCccWriteMail, ev) || isShouldShowTag(tflCc, ev)) {
                    inputContactEmail.setHint("");
                    tflCc.setVisibility(View.VISIBLE);
                } else {
                    inputContactEmail.setText("");
                    inputContactEmail.setHint(builContactHint(ccs));
                    tflCc.setVisibility(View.GONE);
                }
                break;
            case R.id.et_bcc_write_mail:
                if (isShouldShowTag(etBccWriteMail, ev) || isShouldShowTag(tflBcc, ev)) {
                    inputContactEmail.setHint("");
                    tflBcc.setVisibility(View.VISIBLE);
                } else {
                    inputContactEmail.setText("");
                    inputContactEmail.setHint(builContactHint(bcs));
                    tflBcc.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 判断触摸点是否在指定的 view 中
     * @param view 要判断的 view
     * @param event 触摸事件
     * @return 在 view 区域内返回 true
     */
    public boolean isShouldShowTag(View view, MotionEvent event) {
        if (view != null) {
            // Gets the view's top-left corner in window coordinates, the same frame as the event
            // coordinates the activity receives.
            int[] l = {0, 0};
            // 获取控件在窗口中的位置，这里的left与top代表控件左上角的坐标
            view.getLocationInWindow(l);
            int top = l[1];
            int left = l[0];
            // A GONE view counts as zero height, so a hidden tag layout never contains a touch.
            int bottom = top + (view.getVisibility() == View.GONE ? 0 : view.getHeight());
            int right = left + view.getWidth();
            // The bounds are strict, so a touch exactly on an edge counts as outside; for left 0
            // and width 100, x must be above 0 and below 100.
            if ((event.getX() > left && event.getX() < right)
                    && (event.getY() > top && event.getY() < bottom)) {
                // 触摸点在该 view 区域内
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // 打开附件
        Attach attach = (Attach) adapter.getItem(position);
        // A null item is ignored; otherwise OpenFileUtil is set up with this activity before it
        // builds the intent that opens the file at the attachment's path.
        if (attach != null) {
            OpenFileUtil.init(this);
            Intent intent = OpenFileUtil.openFile(attach.path);
            startActivity(intent);

        }
    }
}
