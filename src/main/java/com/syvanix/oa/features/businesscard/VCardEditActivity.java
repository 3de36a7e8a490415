/*
 * Builds a card form whose starting content depends on the intent. An id loads the existing card
 * into the fields. Otherwise a photo file is displayed, uploaded and sent for text recognition.
 * With neither, the form starts empty. Upload and recognition run independently: the upload only
 * stores the returned picture reference and clears the uploading flag, while recognition fills the
 * fields. save() checks the name, waits out an unfinished upload for new cards, then calls add or
 * edit depending on whether an id is present.
 */
package com.syvanix.oa.features.businesscard;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.VCardBean;
import com.syvanix.oa.api.entity.VCardResultBean;
import com.syvanix.oa.view.OAToolBar;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 编辑名片。extra id：修改这张名片；extra file：名片照片，上传后识别出姓名、电话等填入；都没有时手动新建。
 * 保存成功后以 RESULT_OK 返回。
 */
public class VCardEditActivity extends BaseActivity {
    /** 名片识别（OCR）服务的应用 key */
    private static final String OCR_API_KEY = "YOUR_OCR_API_KEY";
    /**
     * Paired with the key above; both go with the client_credentials grant to get the recognition
     * service's access token.
     */
    private static final String OCR_SECRET_KEY = "YOUR_OCR_SECRET_KEY";

    private EditText etName, etPost, etCompany, etMobile, etTel, etEmail, etAddress;
    private String id;
    /**
     * Picture reference returned by the upload. It stays empty when no photo was given or the
     * upload did not return code "200", and it is sent only when adding a card.
     */
    private String cardPicture = "";
    /**
     * True while the photo upload is in flight. save() refuses to add a new card until it clears,
     * so the card is not saved before cardPicture can be set.
     */
    private boolean uploading;

    @Override
    protected int contentLayout() {
        return R.layout.activity_vcard_edit;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Read before initData runs. An empty or missing id means a new card, which decides the
        // title, the initData branch and the save() call.
        id = getIntent().getStringExtra("id");
        ((OAToolBar) findViewById(R.id.toolbar)).setTitle(TextUtils.isEmpty(id) ? "新建名片" : "编辑名片")
                .setOnLeftListener(this::finish)
                .setRightTxt("保存", getResources().getColor(R.color.app_black_1))
                .setOnRightListener(this::save);
        etName = findViewById(R.id.et_name);
        etPost = findViewById(R.id.et_post);
        etCompany = findViewById(R.id.et_company);
        etMobile = findViewById(R.id.et_mobile);
        etTel = findViewById(R.id.et_tel);
        etEmail = findViewById(R.id.et_email);
        etAddress = findViewById(R.id.et_address);
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        File file = (File) getIntent().getSerializableExtra("file");
        // An id takes priority: when both id and file are passed, the photo is neither shown nor
        // processed.
        if (!TextUtils.isEmpty(id)) {
            loadCard();
        } else if (file != null) {
            Glide.with(this).load(file).into((ImageView) findViewById(R.id.iv_card));
            uploadPicture(file);
            recognize(file);
        }
    }

    private void loadCard() {
        sendRequest(DevRing.httpManager().getService(ApiService.class).getVCardDetail(id),
                new AuthObserver<BaseResponse<VCardBean>>() {
                    @Override
                    public void onResult(BaseResponse<VCardBean> response) {
                        super.onResult(response);
                        // Only the presence of data is checked here; with no data the form stays
                        // as it was.
                        VCardBean card = response.getData();
                        if (card != null) {
                            etName.setText(card.getName());
                            etPost.setText(card.getPostName());
                            etCompany.setText(card.getCompanyFullName());
                            etMobile.setText(card.getMobile());
                            etTel.setText(card.getTel());
                            etEmail.setText(card.getEmail());
                            etAddress.setText(card.getAddress());
                        }
                    }
                });
    }

    private void uploadPicture(File file) {
        // The photo is sent as form part businessCard, typed image/jpeg.
        MultipartBody.Part part = MultipartBody.Part.createFormData("businessCard", file.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), file));
        // Set before the request is sent so save() sees it at once.
        uploading = true;
        sendRequest(DevRing.httpManager().getService(ApiService.class).uploadImage(part, null),
                new AuthObserver<BaseResponse<String>>() {
                    @Override
                    public void onResult(BaseResponse<String> response) {
                        super.onResult(response);
                        if ("200".equals(response.getCode())) {
                            cardPicture = response.getData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The flag is cleared on error, completion and no network alike, so a
                        // failed upload never blocks saving; cardPicture then stays empty.
                        uploading = false;
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        uploading = false;
                    }

                    @Override
                    public void noNetWork() {
                        uploading = false;
                    }
                });
    }

    /**
     * 先取识别服务的 access token，再把照片（Base64）交给名片识别，把识别出的第一项填入各栏。
     */
    private void recognize(File file) {
        String image;
        try {
            // The whole file is read into memory and encoded without line breaks. If reading
            // fails, recognition is skipped with a toast, but the upload that already started
            // carries on.
            image = Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            showToast("读取名片照片失败");
            return;
        }
        showLoading("识别中...");
        ApiService service = DevRing.httpManager().getService(ApiService.class);
        // flatMap chains the token request to recognition, so recognition runs only after a token
        // arrives, one observer handles both, and the loading dialog covers the whole chain.
        sendRequest(service.postAccessToken("client_credentials", OCR_API_KEY, OCR_SECRET_KEY)
                        .flatMap(token -> service.recVCardDetail(token.getAccess_token(), image)),
                new AuthObserver<VCardResultBean>() {
                    @Override
                    public void onResult(VCardResultBean result) {
                        super.onResult(result);
                        VCardResultBean.WordsResultBean words = result.getWordsResult();
                        // A missing result or a count of zero counts as no recognition, and the
                        // current field values are kept.
                        if (words == null || result.getWordsResultNum() == 0) {
                            showToast("未能识别名片，请手动填写");
                            return;
                        }
                        // The post field is not filled from recognition; only these six fields
                        // are.
                        fill(etName, words.getNAME());
                        fill(etCompany, words.getCOMPANY());
                        fill(etMobile, words.getMOBILE());
                        fill(etTel, words.getTEL());
                        fill(etEmail, words.getEMAIL());
                        fill(etAddress, words.getADDR());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dismissLoading();
                    }
                });
    }

    /**
     * Only the first value is used; for example, a list of two mobile numbers puts just the first
     * in the field. A null or empty list leaves the field unchanged.
     */
    private static void fill(EditText editText, List<String> values) {
        if (values != null && !values.isEmpty()) {
            editText.setText(values.get(0));
        }
    }

    private void save() {
        // Name is the only required field, and whitespace-only input counts as empty.
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            showToast("请填写姓名");
            return;
        }
        // Only new cards wait for the upload, because edits never send cardPicture.
        if (TextUtils.isEmpty(id) && uploading) {
            showToast("名片照片上传中，请稍候");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("name", etName.getText().toString().trim());
        params.put("postName", etPost.getText().toString().trim());
        params.put("companyFullName", etCompany.getText().toString().trim());
        params.put("mobile", etMobile.getText().toString().trim());
        params.put("tel", etTel.getText().toString().trim());
        params.put("email", etEmail.getText().toString().trim());
        params.put("address", etAddress.getText().toString().trim());
        ApiService service = DevRing.httpManager().getService(ApiService.class);
        // New cards send an empty cardUserId and the picture reference; edits send the id along
        // with the fields instead.
        if (TextUtils.isEmpty(id)) {
            params.put("cardUserId", "");
            params.put("cardPicture", cardPicture);
        } else {
            params.put("id", id);
        }
        showLoading("保存中...");
        sendRequest(TextUtils.isEmpty(id) ? service.addVCard(params) : service.editVCard(params),
                new AuthObserver<BaseResponse<String>>() {
                    @Override
                    public void onResult(BaseResponse<String> response) {
                        super.onResult(response);
                        if ("200".equals(response.getCode())) {
                            showToast("保存成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // On failure the form stays open with the entries intact and the
                            // server message shown.
                            showToast(response.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dismissLoading();
                    }
                });
    }

    @Override
    public Object newP() {
        return null;
    }
}
