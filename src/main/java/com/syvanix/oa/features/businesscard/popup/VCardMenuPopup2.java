/*
 * Sliding action popup for a card detail screen that acts on one VCardBean: save it to the device
 * contacts, edit it, or delete it. Saving prefills a contacts insert screen with the card's
 * fields. Edit starts VCardEditActivity for result with request code 100, passing the id as a
 * string extra. Delete calls back into the hosting VCardDetailActivity, and each action dismisses
 * the popup after starting.
 */
package com.syvanix.oa.features.businesscard.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.animation.Animation;

import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.VCardBean;
import com.syvanix.oa.features.businesscard.VCardDetailActivity;
import com.syvanix.oa.features.businesscard.VCardEditActivity;

import razerdp.basepopup.BasePopupWindow;

public class VCardMenuPopup2 extends BasePopupWindow implements View.OnClickListener {

    private Activity mAct;
    private VCardBean mVCardBean;


    public VCardMenuPopup2(Activity context, VCardBean vCardBean) {
        super(context);
        mAct = context;
        mVCardBean = vCardBean;
        bindEvent();
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getTranslateVerticalAnimation(1f, 0f, 500);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getTranslateVerticalAnimation(0f, 1f, 500);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_card_menu_2);

    }

    private void bindEvent() {

        findViewById(R.id.add).setOnClickListener(this);
        findViewById(R.id.edit).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add:
                // getTel is passed as the secondary number, which addContact tags as a work phone.
                addContact(getContext(), mVCardBean.getName(), mVCardBean.getMobile(), mVCardBean.getTel(), mVCardBean.getCompanyFullName(), mVCardBean.getPostName(), mVCardBean.getEmail(), mVCardBean.getAddress());
                dismiss();
                break;
            case R.id.edit:
                Intent intent = new Intent(getContext(), VCardEditActivity.class);
                // Concatenating with "" makes the id a String, so id 42 is sent as "42" and the
                // receiver must read "id" as a string extra.
                intent.putExtra("id", "" + mVCardBean.getId());
                ((Activity)getContext()).startActivityForResult(intent,100);
                dismiss();
                break;
            case R.id.delete:
                ((VCardDetailActivity) getContext()).delete("" + mVCardBean.getId(), mVCardBean.getName());
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
            default:
                break;
        }
    }


    private void addContact(Context context, String displayName,
                            String number, String secondNumber, String company, String jobTitle, String email, String postal) {
        // ACTION_INSERT on Contacts.CONTENT_URI opens the system contact editor with these fields
        // filled in, rather than writing the contact directly, so nothing is saved until the user
        // confirms.
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        Intent intentInsert = new Intent(Intent.ACTION_INSERT, uri);
        intentInsert.putExtra(ContactsContract.Intents.Insert.NAME, displayName); //联系人姓名
        intentInsert.putExtra(ContactsContract.Intents.Insert.PHONE, number); //手机号码
        intentInsert.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, secondNumber); //第二个号码
        // Only the secondary number gets an explicit type, and the primary number's type is left
        // to the contacts app.
        intentInsert.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, Phone.TYPE_WORK); //办公号码的类型

        intentInsert.putExtra(ContactsContract.Intents.Insert.COMPANY, company); //公司
        intentInsert.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, jobTitle);
        intentInsert.putExtra(ContactsContract.Intents.Insert.EMAIL, email); //邮箱
        intentInsert.putExtra(ContactsContract.Intents.Insert.POSTAL, postal); //通讯（具体地址）
        context.startActivity(intentInsert);
    }
}
