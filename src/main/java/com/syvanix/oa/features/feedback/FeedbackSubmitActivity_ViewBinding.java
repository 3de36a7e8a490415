/*
 * Links the activity's view fields to views found by id under a given root. Each lookup fails if
 * the view is missing or has the wrong type. It also attaches a TextWatcher to the feedback field
 * that forwards every finished edit to the activity's afterTextChanged, which updates the counter
 * and the button. unbind clears those fields and detaches the watcher, and calling it a second
 * time throws.
 */
package com.syvanix.oa.features.feedback;

import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class FeedbackSubmitActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private FeedbackSubmitActivity target;

    /**
     * The exact view and watcher instance are kept so unbind can remove that same listener.
     */
    private View feedBackEditView;
    private TextWatcher feedBackEditTextWatcher;

    public FeedbackSubmitActivity_ViewBinding(FeedbackSubmitActivity target) {
        // Uses the window's decor view as the root, so every id is searched across the whole
        // activity window.
        this(target, target.getWindow().getDecorView());
    }

    public FeedbackSubmitActivity_ViewBinding(final FeedbackSubmitActivity target, View source) {
        this.target = target;

        target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'toolbarLayout'", LinearLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", OAToolBar.class);
        target.tvFeedbackType = Utils.findRequiredViewAsType(source, R.id.tv_feedback_type, "field 'tvFeedbackType'", TextView.class);
        target.mPhotosSnpl = Utils.findRequiredViewAsType(source, R.id.snpl_moment_add_photos, "field 'mPhotosSnpl'", BGASortableNinePhotoLayout.class);
        target.submitAcbtn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'submitAcbtn'", AppCompatButton.class);
        View view;
        // Found and cast in two steps because the raw view is also kept and used as a TextView for
        // the listener.
        view = Utils.findRequiredView(source, R.id.edit_feedback, "field 'feedBackEdit' and method 'afterTextChanged'");
        target.feedBackEdit = Utils.castView(view, R.id.edit_feedback, "field 'feedBackEdit'", EditText.class);
        feedBackEditView = view;
        feedBackEditTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(
                    CharSequence s,
                    int start,
                    int count,
                    int after) {
            }

            @Override
            public void onTextChanged(
                    CharSequence s,
                    int start,
                    int before,
                    int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.afterTextChanged();
            }
        };
        ((TextView) view).addTextChangedListener(feedBackEditTextWatcher);
        target.tvEditTip = Utils.findRequiredViewAsType(source, R.id.tv_edit_tip, "field 'tvEditTip'", TextView.class);
        target.tvAddPicTip = Utils.findRequiredViewAsType(source, R.id.tv_add_pic, "field 'tvAddPicTip'", TextView.class);
    }

    @Override
    public void unbind() {
        FeedbackSubmitActivity target = this.target;
        // A second unbind fails here instead of clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarLayout = null;
        target.toolbar = null;
        target.tvFeedbackType = null;
        target.mPhotosSnpl = null;
        target.submitAcbtn = null;
        target.feedBackEdit = null;
        target.tvEditTip = null;
        target.tvAddPicTip = null;

        ((TextView) feedBackEditView).removeTextChangedListener(feedBackEditTextWatcher);
        feedBackEditTextWatcher = null;
        feedBackEditView = null;
    }
}
