/*
 * Shows a confirmation dialog, optionally with an icon and a text input, whose content comes from
 * a Config passed to the constructor. The constructor only stores the Config and onCreate reads it
 * once, so changes to the Config count only until the dialog is first created. onCreate reveals
 * each view whose text is set, wires the buttons and sizes the card to 80% of the screen width.
 * Back presses and outside taps cannot cancel the dialog.
 */
package com.syvanix.oa.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.syvanix.oa.R;

public class ProcessDialog extends Dialog {
    private LinearLayout llContent;
    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvNegative;
    private TextView tvPositive;
    private View vLine;
    private Config config;
    private EditText etInput;

    public ProcessDialog(Context context, Config config) {
        super(context);
        init(config);
    }
    private void init(Config config) {
        this.config = config;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_process);
        // A null Config falls back to defaults: no texts, no icon, no input, and both buttons
        // simply dismiss.
        if (config == null) {
            config = new Config();
        }
        initView();
        // Each of the four texts is revealed only when it is non-empty; otherwise the view keeps
        // the visibility set in the layout.
        if(!StringUtils.isEmpty(config.title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(config.title);
        }
        if(!StringUtils.isEmpty(config.content)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(config.content);
        }
        if(!StringUtils.isEmpty(config.negativeText)) {
            tvNegative.setVisibility(View.VISIBLE);
            tvNegative.setText(config.negativeText);
        }
        if(!StringUtils.isEmpty(config.positiveText)) {
            tvPositive.setVisibility(View.VISIBLE);
            tvPositive.setText(config.positiveText);
        }

        // With a positive listener, the click is handed to that listener and the dialog is not
        // dismissed here, so the listener must close it. Without one, the click dismisses the
        // dialog.
        if (config.positiveListener != null){
            tvPositive.setOnClickListener(v -> {
                // In edit mode with an input listener, the trimmed text is checked first. A blank
                // entry shows a toast and stops, so neither the input listener nor the positive
                // action runs. Otherwise the input listener gets the text before the positive
                // action.
                if (config.isEdit && config.inputListener != null) {
                    String inputText = etInput.getText().toString().trim();
                    if (inputText.isEmpty()) {
                        ToastUtils.showShort("请输入内容");
                        return;
                    }
                    config.inputListener.onInput(inputText);
                }
                // Passes the dialog and 0 as the which argument.
                config.positiveListener.onClick(this,0);
            });
        } else {
            tvPositive.setOnClickListener(v -> {
                if (config.isEdit && config.inputListener != null) {
                    String inputText = etInput.getText().toString().trim();
                    if (inputText.isEmpty()) {
                        ToastUtils.showShort("请输入内容");
                        return;
                    }
                    config.inputListener.onInput(inputText);
                }
                dismiss();});
        }

        // The negative button follows the same rule: a listener, if set, replaces dismissal.
        if (config.negativeListener != null) tvNegative.setOnClickListener(v -> {config.negativeListener.onClick(this,0);});
        else tvNegative.setOnClickListener(v -> {dismiss();});

        // The separator is shown only when neither button is GONE.
        if(tvPositive.getVisibility() != View.GONE && tvNegative.getVisibility() != View.GONE) {
            vLine.setVisibility(View.VISIBLE);
        }

        // An img of 0 means no icon. When one is set, the title gets a 16 dp top margin below it,
        // and the cast requires the title's parent to be a LinearLayout.
        if (config.img != 0) {
            ivIcon.setVisibility(View.VISIBLE);
            ivIcon.setImageResource(config.img);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
            layoutParams.topMargin = SizeUtils.dp2px(16);
            tvTitle.setLayoutParams(layoutParams);
        }

        // A null hint leaves the field without a hint.
        if (config.isEdit) {
            etInput.setVisibility(View.VISIBLE);
            etInput.setHint(config.inputHint);
        }

        // Back presses and outside touches no longer close the dialog, so the buttons are the only
        // way out unless the caller dismisses it.
        setCancelable(false);
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvNegative = findViewById(R.id.tv_negative);
        tvPositive = findViewById(R.id.tv_positive);
        vLine = findViewById(R.id.v_line);
        int width = ScreenUtils.getScreenWidth();
        llContent = findViewById(R.id.ll_content);
        // Fixes the card width at 80% of the screen, with the height following the content: a 1080
        // px screen gives 864 px, and the int cast truncates any fraction.
        llContent.setLayoutParams(new FrameLayout.LayoutParams((int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        getWindow();
        ivIcon = findViewById(R.id.iv_icon);
        etInput = findViewById(R.id.et_input);
    }

    /**
     * Holds the dialog's settings. Every setter returns the Config so calls can be chained, and
     * unset fields stay null, 0 or false.
     */
    public static class Config {

        private InputListener inputListener;

        public InputListener getInputListener() {
            return inputListener;
        }

        public Config setInputListener(InputListener inputListener) {
            this.inputListener = inputListener;
            return this;
        }

        public String getInputHint() {
            return inputHint;
        }

        public Config setInputHint(String inputHint) {
            this.inputHint = inputHint;
            return this;
        }

        private String inputHint;
        /**
         * Turns on both the input field and the check on the positive button; it is off by
         * default.
         */
        private boolean isEdit;

        public boolean isEdit() {
            return isEdit;
        }

        public Config setEdit(boolean edit) {
            isEdit = edit;
            return this;
        }

        private String title;
        private String content;
        private String negativeText;
        private String positiveText;

        private int img;

        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;

        public String getTitle() {
            return title;
        }

        public Config setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getContent() {
            return content;
        }

        public Config setContent(String content) {
            this.content = content;
            return this;
        }

        public String getPositiveText() {
            return positiveText;
        }

        public Config setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public String getNegativeText() {
            return negativeText;
        }

        public Config setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public DialogInterface.OnClickListener getPositiveListener() {
            return positiveListener;
        }

        public Config setPositiveListener(DialogInterface.OnClickListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        public DialogInterface.OnClickListener getNegativeListener() {
            return negativeListener;
        }

        public Config setNegativeListener(DialogInterface.OnClickListener negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        public int getImg() {
            return img;
        }

        public Config setImg(int img) {
            this.img = img;
            return this;
        }
    }

    /**
     * Receives the trimmed, non-empty input when the positive button is pressed in edit mode.
     */
    public interface InputListener {
        void onInput(String text);
    }
}
