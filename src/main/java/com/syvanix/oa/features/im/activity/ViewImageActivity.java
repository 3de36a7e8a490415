/*
 * Shows one image full screen from a URL passed in the launching intent, with a loading dialog
 * while it downloads. initView creates and shows the dialog and makes a tap on the image close the
 * screen; initData then reads the URL and has Glide load it into the view, dismissing the dialog
 * on success or failure. initData relies on the dialog and view that initView sets up.
 */
package com.syvanix.oa.features.im.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.luck.picture.lib.photoview.PhotoView;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.view.ImageLoadingDialog;

public class ViewImageActivity extends BaseActivity {
    private PhotoView image;
    private ImageLoadingDialog imageLoadingDialog;
    private String url;

    @Override
    protected int contentLayout() {
        return R.layout.activity_full_image;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        imageLoadingDialog = new ImageLoadingDialog(this);
        // The dialog is up before any load starts, so both listener callbacks below must dismiss
        // it.
        imageLoadingDialog.show();
        image = findViewById(R.id.image);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The key must match the extra name used by whoever starts this activity.
        url = getIntent().getStringExtra("imgUrl");
        Glide.with(this).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                imageLoadingDialog.dismiss();
                ToastUtils.showShort("图片加载失败");
                // Returning false lets Glide carry on with its own failure handling on the target
                // after the toast.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                imageLoadingDialog.dismiss();
                // Returning false lets Glide put the drawable into the PhotoView itself.
                return false;
            }
        }).into(image);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public boolean swipeBackEnable() {
        return true;
    }
}
