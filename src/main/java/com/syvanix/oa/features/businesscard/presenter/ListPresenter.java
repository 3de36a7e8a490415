/*
 * Lists business cards by keyword, deletes one, adds one, and opens one card's details in the
 * system's new-contact screen. Each method gets its call from ApiService through DevRing and
 * passes it with an AuthObserver to the view's sendRequest. A reply counts as success only when
 * its code is the string "200", and each outcome maps to a callback on VCardListFragment. After a
 * card is added, addVCard calls getVCardList with an empty keyword, so the refreshed list comes
 * back through loadList like any other search.
 */
package com.syvanix.oa.features.businesscard.presenter;

import android.content.Intent;
import android.provider.ContactsContract;

import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.api.entity.VCardBean;
import com.syvanix.oa.api.entity.VCardSimpleBean;
import com.syvanix.oa.features.businesscard.VCardListFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 名片夹：按关键字取名片列表、删除、添加自己的名片，以及把一张名片存入手机通讯录。
 */
public class ListPresenter extends XPresent<VCardListFragment> {

    public void getVCardList(String keywords) {
        Map<String, String> params = new HashMap<>();
        // The keyword is sent exactly as given, whether null or empty; addVCard relies on an empty
        // keyword to reload the list.
        params.put("keyword", keywords);
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).postVCardList(params),
                new AuthObserver<BaseResponse<List<VCardSimpleBean>>>() {
                    @Override
                    public void onResult(BaseResponse<List<VCardSimpleBean>> response) {
                        super.onResult(response);
                        // The reply code is compared as a string, so any code other than "200",
                        // including a missing one, ends in loadFail instead of an empty list.
                        if ("200".equals(response.getCode())) {
                            getV().loadList(response.getData());
                        } else {
                            getV().loadFail();
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);
                        // A transport or parse failure gives the same loadFail as a rejected
                        // reply, while a lost connection gets its own noNet state below.
                        getV().loadFail();
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                        getV().noNet();
                    }
                });
    }

    public void delete(String id, int position) {
        // The loading dialog opens before the request and is closed only in onComplete.
        getV().showLoading("删除中...");
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).deleteVCard(id),
                new AuthObserver<BaseResponse<String>>() {
                    @Override
                    public void onResult(BaseResponse<String> response) {
                        super.onResult(response);
                        if ("200".equals(response.getCode())) {
                            // The list position the caller passed is handed back unchanged so the
                            // fragment can drop that row; the presenter does not check it.
                            getV().delSuccess(position);
                        } else {
                            // A non-200 reply is sent through the observer's own onError with the
                            // server message, so the view reports it the same way as a transport
                            // error.
                            onError(response.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        getV().dismissLoading();
                    }
                });
    }

    /**
     * 取名片详情，打开系统的新建联系人页面，填好姓名、电话、公司、职位、邮箱与地址。
     */
    public void getDetail(String id) {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).getVCardDetail(id),
                new AuthObserver<BaseResponse<VCardBean>>() {
                    @Override
                    public void onResult(BaseResponse<VCardBean> response) {
                        super.onResult(response);
                        VCardBean card = response.getData();
                        // Code and data are both checked first because every line below reads a
                        // field of card.
                        if (!"200".equals(response.getCode()) || card == null) {
                            onError(response.getMessage());
                            return;
                        }
                        // ACTION_INSERT on the contacts URI opens the contact editor with these
                        // fields filled in; nothing is saved until the user confirms there.
                        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                        intent.putExtra(ContactsContract.Intents.Insert.NAME, card.getName());
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE, card.getMobile());
                        // The mobile number goes in as the primary phone and the landline as a
                        // second phone of the work type.
                        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, card.getTel());
                        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, card.getCompanyFullName());
                        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, card.getPostName());
                        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, card.getEmail());
                        intent.putExtra(ContactsContract.Intents.Insert.POSTAL, card.getAddress());
                        // The intent is started through the fragment, so the editor opens over the
                        // card list.
                        getV().startActivity(intent);
                    }
                });
    }

    /**
     * 添加名片，成功后重新取列表。
     */
    public void addVCard(Map<String, String> params) {
        getV().sendRequest(DevRing.httpManager().getService(ApiService.class).addVCard(params),
                new AuthObserver<BaseResponse<String>>() {
                    @Override
                    public void onResult(BaseResponse<String> response) {
                        super.onResult(response);
                        if ("200".equals(response.getCode())) {
                            // Success reloads the whole list with no keyword, not just the new
                            // card.
                            getVCardList("");
                        } else {
                            // A failed add is shown as a list load failure because no separate
                            // add-failure callback exists on the view.
                            getV().loadFail();
                        }
                    }
                });
    }
}
