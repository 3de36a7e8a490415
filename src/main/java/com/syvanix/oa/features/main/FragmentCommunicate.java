/*
 * Shows the contacts screen as a row of tabs over a pager, one tab for each contact category the
 * loaded entity provides under its expected name. initView lifts the toolbar below the status bar
 * and creates the four candidate child fragments. initData reads a saved menu id and, if there is
 * one, asks the CommunicatePresenter to fetch the categories. The result arrives in
 * loadAddreessData, which either shows the empty layout or fills parallel lists of tab titles,
 * pages, active icon URLs and inactive icon URLs. It then installs a listener that swaps icons and
 * text colour as tabs change. ButterKnife binds the views in onCreateView and releases them in
 * onDestroyView.
 */
package com.syvanix.oa.features.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.ralvelor.base.ui.BaseFragment;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.AddressStateEntity;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.features.addressbook.HomeSearchAddressActivity;
import com.syvanix.oa.features.main.presenter.CommunicatePresenter;
import com.syvanix.oa.features.map.utils.SPUtils;
import com.syvanix.oa.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FragmentCommunicate extends BaseFragment<CommunicatePresenter> {

    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.search_title)
    TextView searchTitle;
    @BindView(R.id.callAddressBook)
    LinearLayout callAddressBook;
    @BindView(R.id.xtablayout)
    XTabLayout xtablayout;
    @BindView(R.id.search_pager)
    NoScrollViewPager searchPager;
    @BindView(R.id.common_layout)
    LinearLayout commonLayout;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    Unbinder unbinder;
    //写个集合把fragment放进去
    private ArrayList<Fragment> list;
    /**
     * These four candidate pages are created once in initView. loadAddreessData adds to list only
     * those whose category name matches.
     */
    private FragmentInsideContact fragmentCompany;
    private FragmentFrameWork fragmentFrameWork;
    private FragmentGroup fragmentGroup;
    private FragmentOutsideContact fragmentOutsideContact;

    //保存tablaout的image
    private List<String> imagescheck = new ArrayList<>();
    /**
     * These lists are indexed by tab position: imagescheck holds the active icon URLs and
     * imagesuncheck the inactive ones. loadAddreessData fills them, and getTabView and the tab
     * listener read them.
     */
    private List<String> imagesuncheck = new ArrayList<>();
    /**
     * Tab titles, in the same order as list, so tab i shows page i.
     */
    List<String> namelist = new ArrayList<>();
    /**
     * Starts as an empty entity and is replaced by each loadAddreessData call, which can set it to
     * null.
     */
    private AddressStateEntity dataBeand = new AddressStateEntity();

    /**
     * -1 means no saved menu id, and in that case initData requests nothing.
     */
    private int menuId = -1;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void initView() {
        //因为添加了getstatusbarheigth，所以需要重新设置布局属性
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        // The toolbar grows by the status bar height, and the same amount is added as top padding,
        // so its content keeps its original height below the status bar. For example, a 48 px
        // toolbar with a 24 px status bar becomes 72 px tall with 24 px of top padding. The height
        // is truncated to int.
        layoutParams.height = (int) (MApplication.getStatusBarHeight(mActivity)) + layoutParams.height;
        toolbar.setPadding(0, (int) MApplication.getStatusBarHeight(mActivity), 0, 0);
        toolbar.setLayoutParams(layoutParams);

        // The pages exist before any data arrives, so loadAddreessData only has to add them to
        // list.
        list = new ArrayList<>();
        fragmentCompany = new FragmentInsideContact();
        fragmentFrameWork = new FragmentFrameWork();
        fragmentGroup = new FragmentGroup();
        fragmentOutsideContact = new FragmentOutsideContact();
    }

    @Override
    protected void initData() {
        menuId = SPUtils.getInt(mActivity, "contactMenuId", -1);
        // Only a non-negative saved id starts a fetch. With the default -1 the screen keeps its
        // laid-out state and nothing else happens here.
        if (menuId > -1) {
            getP().getContact(menuId);
        }
    }

    @Override
    protected void initEvent() {
        callAddressBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, HomeSearchAddressActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    public CommunicatePresenter newP() {
        return new CommunicatePresenter();
    }

    /**
     * Receives the fetched categories. A null entity, or one whose four categories are all null,
     * hides the tabs and pager and shows the empty layout. Otherwise the categories are checked in
     * the fixed order inner, org, enterprise, out. A category adds a page and a title only when
     * its name equals the expected label. Its two icon URLs are added whenever the category is
     * present.
     */
    public void loadAddreessData(AddressStateEntity entity) {
        dataBeand = entity;
        if (dataBeand == null || (dataBeand.getINNER_001() == null && dataBeand.getORG_001() == null
                && dataBeand.getENTERPRISE_001() == null && dataBeand.getOUT_001() == null)) {
            xtablayout.setVisibility(View.GONE);
            commonLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            xtablayout.setVisibility(View.VISIBLE);
            commonLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            AddressStateEntity.INNER001Bean inner001 = dataBeand.getINNER_001();
            AddressStateEntity.ORG001Bean org001 = dataBeand.getORG_001();
            AddressStateEntity.ENTERPRISE001Bean enterprise001 = dataBeand.getENTERPRISE_001();
            AddressStateEntity.OUT001Bean out001 = dataBeand.getOUT_001();

            if (inner001 != null) {
                String icon = inner001.getIcon();
                String iconActivation = inner001.getIconActivation();
                String name = inner001.getName();
                // equals is called on the literal's side only after the null check. A matching
                // name is also stored under the key inside.
                if (name != null && name.equals("内部联系人")) {
                    namelist.add(name);
                    //添加到fragment里
                    list.add(fragmentCompany);
                    SPUtils.putString(mActivity, "inside", name);
                }
                // These two appends sit outside the name check, so each non-null category adds one
                // entry to both icon lists.
                imagescheck.add(iconActivation);
                imagesuncheck.add(icon);
            }
            if (org001 != null) {
                String icon = org001.getIcon();
                String iconActivation = org001.getIconActivation();
                String name = org001.getName();
                if (name != null && name.equals("组织架构")) {
                    namelist.add(name);
                    SPUtils.putString(mActivity, "framework", name);
                    list.add(fragmentFrameWork);
                }
                imagescheck.add(iconActivation);
                imagesuncheck.add(icon);
            }
            if (enterprise001 != null) {
                String icon = enterprise001.getIcon();
                String iconActivation = enterprise001.getIconActivation();
                String name = enterprise001.getName();
                if (name != null && name.equals("集团企业")) {
                    namelist.add(name);
                    SPUtils.putString(mActivity, "group", name);
                    list.add(fragmentGroup);
                }
                imagescheck.add(iconActivation);
                imagesuncheck.add(icon);
            }
            if (out001 != null) {
                String icon = out001.getIcon();
                String iconActivation = out001.getIconActivation();
                String name = out001.getName();
                if (name != null && name.equals("外部联系人")) {
                    namelist.add(name);
                    SPUtils.putString(mActivity, "outside", name);
                    list.add(fragmentOutsideContact);
                }
                imagescheck.add(iconActivation);
                imagesuncheck.add(icon);
            }
            //viewPager 设置 adapter
            MyAdapter adapter = new MyAdapter(getChildFragmentManager(), list, namelist);
            searchPager.setAdapter(adapter);
            // The limit equals the page count, so every page stays alive when tabs change. With
            // four pages the limit is 4.
            searchPager.setOffscreenPageLimit(list.size());

            //设置添加的值
            for (int i = 0; i < namelist.size(); i++) {
                xtablayout.addTab(xtablayout.newTab().setText(namelist.get(i)));
            }

            //然后tablayout给他设置一个自定义的view
            for (int i = 0; i < namelist.size(); i++) {
                // getTabAt returns null for an index with no tab. requireNonNull turns that into
                // an immediate exception instead of a later failure.
                Objects.requireNonNull(xtablayout.getTabAt(i)).setCustomView(getTabView(i));
            }

            //监听tablayout，当切换的时候，显示不同的颜色
            xtablayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(XTabLayout.Tab tab) {
                    // Tab position i selects page i and icon index i. The switch covers positions
                    // 0 to 3, the most tabs one call can add.
                    searchPager.setCurrentItem(tab.getPosition());
                    View customView = tab.getCustomView();
                    ImageView imageView = customView.findViewById(R.id.tabicon);
                    TextView textView = customView.findViewById(R.id.tabtext);
                    //设置当前选中的给改变颜色
                    switch (tab.getPosition()) {
                        case 0:
                            Glide.with(mActivity).load(imagescheck.get(0)).into(imageView);
                            break;
                        case 1:
                            Glide.with(mActivity).load(imagescheck.get(1)).into(imageView);
                            break;
                        case 2:
                            Glide.with(mActivity).load(imagescheck.get(2)).into(imageView);
                            break;
                        case 3:
                            Glide.with(mActivity).load(imagescheck.get(3)).into(imageView);
                            break;
                    }
                    if ("外部联系人".equals(textView.getText().toString())) {
                    }
                    // The selected colour. onTabUnselected puts back home_grey.
                    textView.setTextColor(getResources().getColor(R.color.home_check));
                }

                @Override
                public void onTabUnselected(XTabLayout.Tab tab) {
                    // This mirrors onTabSelected, loading the inactive icon for the same index.
                    View customView = tab.getCustomView();
                    ImageView imageView = customView.findViewById(R.id.tabicon);
                    TextView textView = customView.findViewById(R.id.tabtext);
                    //设置未选择的颜色改变
                    switch (tab.getPosition()) {
                        case 0:
                            Glide.with(mActivity).load(imagesuncheck.get(0)).into(imageView);
                            break;
                        case 1:
                            Glide.with(mActivity).load(imagesuncheck.get(1)).into(imageView);
                            break;
                        case 2:
                            Glide.with(mActivity).load(imagesuncheck.get(2)).into(imageView);
                            break;
                        case 3:
                            Glide.with(mActivity).load(imagesuncheck.get(3)).into(imageView);
                            break;
                    }
                    textView.setTextColor(getResources().getColor(R.color.home_grey));
                }

                @Override
                public void onTabReselected(XTabLayout.Tab tab) {

                }
            });
        }
    }


    //返回自定义的view
    public View getTabView(int position) {
        // Inflates one tab view without a parent. Position 0 is drawn with its active icon and
        // home_check colour. The other positions get their inactive icon and the layout's own text
        // colour. The position must be valid in namelist and in the icon list for that case.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.icon_view, null);
        ImageView imageView = view.findViewById(R.id.tabicon);
        TextView textView = view.findViewById(R.id.tabtext);
        switch (position) {
            case 0:
                Glide.with(mActivity).load(imagescheck.get(0)).into(imageView);
                break;
            case 1:
                Glide.with(mActivity).load(imagesuncheck.get(1)).into(imageView);
                break;
            case 2:
                Glide.with(mActivity).load(imagesuncheck.get(2)).into(imageView);
                break;
            case 3:
                Glide.with(mActivity).load(imagesuncheck.get(3)).into(imageView);
                break;

        }
        textView.setText(namelist.get(position));
        if(position == 0){
            textView.setTextColor(view.getResources().getColor(R.color.home_check));
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding the view that BaseFragment returns fills the @BindView fields and keeps the
        // Unbinder for onDestroyView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. Calling unbind again on the same Unbinder throws.
        unbinder.unbind();
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_commubicate;
    }

    /**
     * Pages come from the shared list, so the page count is whatever loadAddreessData added before
     * setAdapter.
     */
    class MyAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> list;
        List<String> namelist;

        public MyAdapter(FragmentManager fm, ArrayList<Fragment> list, List<String> namelist) {
            super(fm);
            this.list = list;
            this.namelist = namelist;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the FragmentManager does not already hold
            // a fragment for the position.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
}
