/*
 * Shows the draft-mail screen by inflating fragment_mail_draft and pairing it with a
 * DraftPresenter. Its view, data and event hooks are all empty.
 */
package com.syvanix.oa.features.mail;

import android.os.Bundle;

import com.ralvelor.base.ui.BaseFragment;
import com.syvanix.oa.R;
import com.syvanix.oa.features.mail.presenter.DraftPresenter;

public class FragmentMailDraft extends BaseFragment<DraftPresenter> {

    /**
     * The caller's id goes into the arguments under "id"; no code in this class reads it.
     */
    public static FragmentMailDraft newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("id", id);
        FragmentMailDraft fragment = new FragmentMailDraft();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public DraftPresenter newP() {
        return new DraftPresenter();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_mail_draft;
    }

    @Override
    protected boolean isLazyLoad() {
        // False turns off lazy loading for this screen.
        return false;
    }
}
