/*
 * Shows the filed-mail screen by inflating fragment_mail_file with a FilePresenter attached. Its
 * view, data and event hooks are all left empty.
 */
package com.syvanix.oa.features.mail;

import android.os.Bundle;

import com.ralvelor.base.ui.BaseFragment;
import com.syvanix.oa.R;
import com.syvanix.oa.features.mail.presenter.FilePresenter;

public class FragmentMailFile extends BaseFragment<FilePresenter> {

    /**
     * The id is kept in the arguments bundle under "id"; this class never reads it back.
     */
    public static FragmentMailFile newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("id", id);
        FragmentMailFile fragment = new FragmentMailFile();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public FilePresenter newP() {
        return new FilePresenter();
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
        return R.layout.fragment_mail_file;
    }

    @Override
    protected boolean isLazyLoad() {
        // False, so data loading is not deferred.
        return false;
    }
}
