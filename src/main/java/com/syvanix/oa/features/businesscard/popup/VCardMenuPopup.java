/*
 * Sliding popup that gives the business card list three ways to add a card: camera, gallery or
 * manual entry. Camera and gallery first request storage and camera permissions through DevRing,
 * and only after a grant call the fragment's takePhoto or choosePhoto. Manual entry starts
 * VCardEditActivity for result from the fragment with request code 100. A denial shows a toast,
 * and a permanent denial offers a dialog that opens the app's system settings page.
 */
package com.syvanix.oa.features.businesscard.popup;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;

import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ljy.devring.other.permission.PermissionListener;
import com.ralvelor.base.ui.MaterialDialog;
import com.syvanix.oa.R;
import com.syvanix.oa.features.businesscard.VCardEditActivity;
import com.syvanix.oa.features.businesscard.VCardListFragment;

import razerdp.basepopup.BasePopupWindow;

public class VCardMenuPopup extends BasePopupWindow implements View.OnClickListener {

    private Activity mAct;
    private VCardListFragment mFragment;

    public VCardMenuPopup(Activity context, VCardListFragment fragment) {
        super(context);
        mAct = context;
        mFragment = fragment;
        // Fields are assigned before bindEvent, so mFragment is already set when any click handler
        // can run.
        bindEvent();
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Show and dismiss use mirrored from/to values with the same 500 ms duration, so the popup
        // leaves the way it came in.
        return getTranslateVerticalAnimation(1f, 0f, 500);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getTranslateVerticalAnimation(0f, 1f, 500);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_card_menu);
    }

    private void bindEvent() {

        findViewById(R.id.camera).setOnClickListener(this);
        findViewById(R.id.picture).setOnClickListener(this);
        findViewById(R.id.add).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera:
                // The popup is dismissed only inside the grant callback, so it stays open while
                // permission is denied.
                checkPermission(()->{
                    mFragment.takePhoto();
                    dismiss();
                });
                break;
            case R.id.picture:
                checkPermission(()->{
                    mFragment.choosePhoto();
                    dismiss();
                });
                break;
            case R.id.add:
                // Starting from the fragment rather than the activity routes the result for
                // request code 100 to the fragment's onActivityResult.
                mFragment.startActivityForResult(new Intent(mAct, VCardEditActivity.class), 100);
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    private void checkPermission(OnGrantedListener onGrantedListener) {
        // The cast requires the popup to have been built with a FragmentActivity. All three
        // permissions are requested together, and the grant callback runs the action passed in by
        // the menu entry.
        DevRing.permissionManager().requestEachCombined((FragmentActivity) getContext(), new PermissionListener() {
            @Override
            public void onGranted(String s) {
                onGrantedListener.onGranted();
            }

            @Override
            public void onDenied(String s) {
                ToastUtils.showShort("此功能需要以下权限:1.打开系统相机拍照");
            }

            @Override
            public void onDeniedWithNeverAsk(String s) {
                // Reached when a permission was denied with "never ask again", so a runtime
                // request can no longer prompt the user. The positive button opens this app's
                // details page in system settings, addressed by a package URI built from the
                // package name.
                MaterialDialog dialog = new MaterialDialog(getContext());
                dialog.setTitle("此功能需要授权")
                        .setMessage("1.打开系统相机拍照权限\n2.系统读写权限")
                        .setPositiveButton("前往授权", view -> {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                            intent.setData(uri);
                            getContext().startActivity(intent);
                        })
                        .setNegativeButton("取消", view -> {
                            dialog.dismiss();
                        }).show();
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * A single-method callback lets each menu entry pass the action to run once permissions are
     * granted.
     */
    interface OnGrantedListener {
        void onGranted();
    }

}
