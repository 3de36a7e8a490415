/*
 * Loading dialog that plays the loading GIF through Glide on each show and displays its message
 * text. setMessage returns the dialog for chaining, and the new text only appears at the next
 * show.
 */
package com.syvanix.oa.features.video;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvelor.base.ui.BaseDialog;
import com.syvanix.oa.R;

public class VideoLoadingView extends BaseDialog {
    private Context mContext;
    private String message = "加载中...";

    public VideoLoadingView(Context context) {
        super(context);
        mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_loading);
    }

    public VideoLoadingView setMessage(String msg){
        this.message=msg;
        return this;
    }

    @Override
    public void show() {
        // super.show() must run first because on the first show it calls onCreate, which sets the
        // content view; before that, findViewById finds nothing.
        super.show();
        TextView tv_msg=findViewById(R.id.message);
        ImageView loadingImage = (ImageView) findViewById(R.id.loading_image);
        Glide.with(mContext).asGif().load(R.mipmap.loading).into(loadingImage);
        tv_msg.setText(message);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }
}
