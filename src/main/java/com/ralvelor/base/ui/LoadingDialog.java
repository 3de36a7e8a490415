/*
 * Loading dialog that shows a GIF spinner and a message text, based on the 80%-width dialog.
 * setMessage only stores the text, and each show loads the GIF and applies the stored text.
 */
package com.ralvelor.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvelor.base.R;

public class LoadingDialog extends BaseDialog {
    /**
     * Default text, used until setMessage is called.
     */
    private String message = "加载中...";
    private Context mContext;

    public LoadingDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base_loading);
    }

    public LoadingDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Views are looked up after super.show, because onCreate, which sets the content view,
        // runs when the dialog is first shown.
        TextView message = findViewById(R.id.message);
        ImageView loadingImage = findViewById(R.id.loading_image);
        // The GIF is loaded again on every show.
        Glide.with(mContext)
                .asGif()
                .load(R.mipmap.loading)
                .into(loadingImage);
        message.setText(this.message);
    }
}
