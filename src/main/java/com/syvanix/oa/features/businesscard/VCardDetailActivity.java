/*
 * Shows one business card fetched by id and, unless the intent turns it off, offers a More menu
 * for it. initData loads the card, and show() fills the text views and stores the card in
 * mVCardBean, which the menu button needs before it opens. delete() is public and runs a confirm
 * dialog before sending the delete request. A successful delete, or an edit result for RQ_EDIT,
 * sets RESULT_OK, and after an edit the card is reloaded into the same views.
 */
package com.syvanix.oa.features.businesscard;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.base.ui.MaterialDialog;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.VCardBean;
import com.syvanix.oa.features.businesscard.popup.VCardMenuPopup2;
import com.syvanix.oa.view.OAToolBar;

/**
 * 名片详情（extra id）。isShowEdit 为 false 时不显示“更多”菜单（存入通讯录、编辑、删除，见 VCardMenuPopup2）；
 * isMy 表示这是自己的名片。编辑或删除后以 RESULT_OK 告知打开它的页面刷新。
 */
public class VCardDetailActivity extends BaseActivity {
    /**
     * Request code checked in onActivityResult; only RESULT_OK under this code triggers the
     * reload.
     */
    private static final int RQ_EDIT = 100;
    private OAToolBar toolbar;
    private VCardBean mVCardBean;

    @Override
    protected int contentLayout() {
        return R.layout.activity_vcard_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        // With neither extra set, the page shows the card-details title and the More menu, because
        // isMy defaults to false and isShowEdit to true.
        toolbar.setTitle(getIntent().getBooleanExtra("isMy", false) ? "我的名片" : "名片详情")
                .setOnLeftListener(this::finish);
        if (getIntent().getBooleanExtra("isShowEdit", true)) {
            toolbar.setRightTxt("更多", getResources().getColor(R.color.app_black_1))
                    .setOnRightListener(() -> {
                        // Until the first load has stored a card, tapping More does nothing, so no
                        // popup opens while loading.
                        if (mVCardBean != null) {
                            new VCardMenuPopup2(this, mVCardBean).showPopupWindow();
                        }
                    });
        }
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showLoading("加载中...");
        sendRequest(DevRing.httpManager().getService(ApiService.class).getVCardDetail(getIntent().getStringExtra("id")),
                new AuthObserver<BaseResponse<VCardBean>>() {
                    @Override
                    public void onResult(BaseResponse<VCardBean> response) {
                        super.onResult(response);
                        // Success needs both code "200" and non-null data. Any other response
                        // shows the server message and closes the page, because there is nothing
                        // to display.
                        if ("200".equals(response.getCode()) && response.getData() != null) {
                            show(response.getData());
                        } else {
                            showToast(response.getMessage());
                            finish();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Closes the loading dialog that initData opened once the request
                        // completes.
                        dismissLoading();
                    }
                });
    }

    private void show(VCardBean card) {
        // Stored before the views are filled; the menu popup is built from this field.
        mVCardBean = card;
        ((TextView) findViewById(R.id.tv_name)).setText(card.getName());
        ((TextView) findViewById(R.id.tv_post)).setText(card.getPostName());
        ((TextView) findViewById(R.id.tv_company)).setText(card.getCompanyFullName());
        ((TextView) findViewById(R.id.tv_mobile)).setText(card.getMobile());
        ((TextView) findViewById(R.id.tv_tel)).setText(card.getTel());
        ((TextView) findViewById(R.id.tv_email)).setText(card.getEmail());
        ((TextView) findViewById(R.id.tv_address)).setText(card.getAddress());
    }

    /**
     * 确认后删除名片并关闭本页。
     */
    public void delete(String id, String name) {
        MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle("删除名片");
        dialog.setMessage("确认删除" + name + "的名片");
        dialog.setPositiveButton("确定", v -> {
            // The confirm dialog closes before the request is sent. On failure the page stays open
            // and only the message is shown.
            dialog.dismiss();
            sendRequest(DevRing.httpManager().getService(ApiService.class).deleteVCard(id),
                    new AuthObserver<BaseResponse<String>>() {
                        @Override
                        public void onResult(BaseResponse<String> response) {
                            super.onResult(response);
                            if ("200".equals(response.getCode())) {
                                showToast("删除成功");
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                showToast(response.getMessage());
                            }
                        }
                    });
        });
        dialog.setNegativeButton("取消", v -> dialog.dismiss());
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RQ_EDIT && resultCode == RESULT_OK) {
            // The result is set before reloading, so this page still reports a change to its own
            // opener when it later finishes. initData never reads its bundle, so passing null is
            // harmless.
            setResult(RESULT_OK);
            initData(null);
        }
    }

    @Override
    public Object newP() {
        // No presenter; this page calls the API service directly.
        return null;
    }
}
