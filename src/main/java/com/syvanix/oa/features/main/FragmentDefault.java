/*
 * Shows a placeholder page whose only content is a title taken from the fragment arguments. It has
 * no presenter, loads no data and registers no events.
 */
package com.syvanix.oa.features.main;

import android.widget.TextView;

import butterknife.BindView;

import com.ralvelor.base.ui.BaseFragment;
import com.syvanix.oa.R;

public class FragmentDefault extends BaseFragment {

    @BindView(R.id.title)
    TextView titleTv;

    @Override
    protected void initView() {
        // getArguments must be non-null here. When there is no title entry, the default label is
        // shown.
        titleTv.setText(getArguments().getString("title", "标题"));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_default;
    }

    @Override
    public Object newP() {
        return null;
    }
}
