/*
 * Shows a user's avatar full-screen inside a Dialog and closes when the image is tapped. The URL
 * and sex are stored by setUser and read once in onCreate, which hands them to AvatarUtils. So
 * setUser has to be called before the dialog is first shown.
 */
package com.syvanix.oa.features.account.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.syvanix.oa.R;
import com.syvanix.oa.utils.AvatarUtils;

/**
 * @description 用户头像全屏显示页面
 */
public class HeadImageDialog extends Dialog {

    /**
     * Image address and sex passed together to AvatarUtils.displayServerAvatar; both stay null if
     * setUser was never called.
     */
    private String imageUrl;
    private String sex;
    private ImageView photoView;


    public HeadImageDialog(Context context) {
        super(context);
    }

    public HeadImageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected HeadImageDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_heade_image);
        photoView = findViewById(R.id.img_big);
        //设置用户头像
        AvatarUtils.displayServerAvatar(photoView,imageUrl,sex);
        // Tapping the enlarged image is how the dialog closes.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Returns this so it can be chained, for example new HeadImageDialog(ctx).setUser(url,
     * sex).show().
     */
    public HeadImageDialog setUser(String imageUrl,String sex){
        this.imageUrl = imageUrl;
        this.sex = sex;
        return this;
    }
}
