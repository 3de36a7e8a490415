/*
 * Lists the user's processes in one of four categories, chosen by an int intent extra. The apply
 * category gets four pages, one per title, and the others get a single page. Filters never reach a
 * list directly. Type and date choices from ProcessFiltratePopup, and the search text, are written
 * into the current page fragment's arguments bundle. A ProcessDataChangeEvent carrying that
 * fragment's hashCode is then posted on EventBus. The filter's process types come from the
 * presenter: they are requested in initData and delivered to getProcessTypeList. Changing page
 * wipes the popup selection and the search box, and strips filters from the newly shown page.
 */
package com.syvanix.oa.features.work.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.TagEntity;
import com.syvanix.oa.features.work.bean.PageBean;
import com.syvanix.oa.features.work.bean.ProcessTypeBean;
import com.syvanix.oa.features.work.event.ProcessDataChangeEvent;
import com.syvanix.oa.features.work.fragment.ProcessListFragment;
import com.syvanix.oa.features.work.presenter.ProcessListPresenter;
import com.syvanix.oa.view.ClearWriteEditText;
import com.syvanix.oa.view.ProcessFiltratePopup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class ProcessListActivity extends BaseActivity<ProcessListPresenter> implements ViewPager.OnPageChangeListener {

    /**
     * Serves two roles: the intent extra that holds the category, and the fragment-argument key
     * for the selected process types.
     */
    public static final String EXTRA_TYPE = "extra_type";
    /**
     * The four category values match the cases of initFragment; any other value, including the
     * default -1 when the extra is absent, closes the activity.
     */
    public static final int TYPE_MY_APPLY = 1;//我的申请
    public static final int TYPE_MY_TODO = 2;//我的待办
    public static final int TYPE_MY_DONE = 3;//我的已办
    public static final int TYPE_MY_DRAFT = 4;//我的草稿

    @BindView(R.id.leftImage)
    ImageView leftImage;
    @BindView(R.id.title)
    TextView titleTv;
    @BindView(R.id.line)
    View lineView;
    @BindView(R.id.rightTxt)
    TextView tvRightText;

    /**
     * Index i is the title of the page created with extra_page i in the apply category;
     * single-page categories use only the first.
     */
    private String[] titles = {"进行中", "已完成", "已撤回", "已驳回"};
    private TabLayout mTabLayout;
    private ViewPager viewPager;
    /**
     * The adapter keeps this same list object and overwrites its entries in instantiateItem, so
     * lookups here by page index reach the fragment actually shown.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private PageFragmentAdapter adapter = null;
    private int type;
    private ProcessFiltratePopup popup;
    /**
     * Filled by getProcessTypeList; the popup's selected type indexes are positions in this list.
     */
    private List<ProcessTypeBean> typeList;
    private ClearWriteEditText search;


    @Override
    protected void initView(Bundle savedInstanceState) {
        lineView.setVisibility(View.GONE);
        titleTv.setText("我的申请");
        tvRightText.setVisibility(View.VISIBLE);
        tvRightText.setText("筛选");
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.vpList);
        // A limit of 4 keeps every page of the apply category attached, so no page is torn down
        // while another tab is shown.
        viewPager.setOffscreenPageLimit(4);
        // Read before initTab and initFragment, which both branch on it.
        type = getIntent().getIntExtra(EXTRA_TYPE, -1);
        popup = new ProcessFiltratePopup(this, new ProcessFiltratePopup.OnOperatorListener() {
            @Override
            public void onReset() {
                // Reset removes only the type and date filters; the search text stays in the
                // bundle. The bundle is set back in case getArguments returned null and a fresh
                // one was made.
                Fragment fragment = fragmentList.get(viewPager.getCurrentItem());
                Bundle args = fragment.getArguments();
                if (args == null)
                    args = new Bundle();
                args.remove(EXTRA_TYPE);
                args.remove("extra_date");
                fragment.setArguments(args);
                // The event identifies its target by the fragment's hashCode rather than by page
                // index.
                EventBus.getDefault().post(new ProcessDataChangeEvent(fragment.hashCode()));
            }

            @Override
            public void onConfirm(Set<Integer> selectType, Set<Integer> selectDate) {
                Fragment fragment = fragmentList.get(viewPager.getCurrentItem());
                Bundle args = fragment.getArguments();
                ArrayList<ProcessTypeBean> list = new ArrayList<>();
                // Each selected index picks the matching entry from typeList; an empty selection
                // still stores an empty list under EXTRA_TYPE.
                for (Integer index : selectType) {
                    list.add(typeList.get(index));
                }
                if (args == null)
                    args = new Bundle();
                args.putParcelableArrayList(EXTRA_TYPE, list);

                // Only the first element the set's iterator returns is used, so only one date
                // choice takes effect. When no date is chosen, an extra_date stored by an earlier
                // confirm stays in the bundle.
                if (selectDate.size() > 0) {
                    Iterator<Integer> iterator = selectDate.iterator();
                    int date = iterator.next();
                    // Maps the index to a period key: 1 gives "oneMonths" and 3 gives "Semester".
                    // An index outside 0 to 3 stores nothing.
                    switch (date) {
                        case 0:
                            //一周之内
                            args.putString("extra_date", "hebdomad");
                            break;
                        case 1:
                            //一月之内
                            args.putString("extra_date", "oneMonths");
                            break;
                        case 2:
                            //一季度之内
                            args.putString("extra_date", "trimester");
                            break;
                        case 3:
                            args.putString("extra_date", "Semester");
                            break;
                    }
                }
                fragment.setArguments(args);
                EventBus.getDefault().post(new ProcessDataChangeEvent(fragment.hashCode()));
            }
        });
        search = findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typed text is not applied until the search action. Only an empty box acts here:
                // it sets an empty extra_text on the current page and posts a reload at once.
                if (s == null || s.toString().isEmpty()) {
                    Fragment fragment = fragmentList.get(viewPager.getCurrentItem());
                    Bundle args = fragment.getArguments();
                    if (args == null)
                        args = new Bundle();
                    args.putString("extra_text", "");
                    fragment.setArguments(args);
                    EventBus.getDefault().post(new ProcessDataChangeEvent(fragment.hashCode()));
                }

            }
        });
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action applies the text. It hides the keyboard,
                // stores the text as extra_text on the current page and returns true to consume
                // the action. Other actions return false, so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE)).
                            hideSoftInputFromWindow(v.getWindowToken(), 0);
                    Fragment fragment = fragmentList.get(viewPager.getCurrentItem());
                    Bundle args = fragment.getArguments();
                    if (args == null)
                        args = new Bundle();
                    args.putString("extra_text", v.getText().toString());
                    fragment.setArguments(args);
                    EventBus.getDefault().post(new ProcessDataChangeEvent(fragment.hashCode()));
                    return true;
                }
                return false;
            }
        });
        // initTab adds the tabs and hides the strip for single-page categories; initFragment then
        // builds the pages and ties the strip to the pager.
        initTab();
        initFragment();
    }

    private void initTab() {
        if (type == TYPE_MY_APPLY) {
            mTabLayout.addTab(mTabLayout.newTab().setText(titles[0]));
            mTabLayout.addTab(mTabLayout.newTab().setText(titles[1]));
            mTabLayout.addTab(mTabLayout.newTab().setText(titles[2]));
            mTabLayout.addTab(mTabLayout.newTab().setText(titles[3]));
        } else {
            mTabLayout.addTab(mTabLayout.newTab().setText(titles[0]));
            mTabLayout.setVisibility(View.GONE);
        }

    }


    private void initFragment() {
        switch (type) {
            case TYPE_MY_APPLY:
                titleTv.setText("我的申请");
                // Each apply page gets the category as extra_from and its index as extra_page, 0
                // to 3, in the order of titles.
                ProcessListFragment fragment1 = new ProcessListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("extra_from", type);
                bundle.putInt("extra_page", 0);
                fragment1.setArguments(bundle);

                ProcessListFragment fragment2 = new ProcessListFragment();
                // A new Bundle for each fragment, since a shared one would give every page the
                // same extra_page.
                bundle = new Bundle();
                bundle.putInt("extra_from", type);
                bundle.putInt("extra_page", 1);
                fragment2.setArguments(bundle);

                ProcessListFragment fragment3 = new ProcessListFragment();
                bundle = new Bundle();
                bundle.putInt("extra_from", type);
                bundle.putInt("extra_page", 2);
                fragment3.setArguments(bundle);

                ProcessListFragment fragment4 = new ProcessListFragment();
                bundle = new Bundle();
                bundle.putInt("extra_from", type);
                bundle.putInt("extra_page", 3);
                fragment4.setArguments(bundle);


                fragmentList.add(fragment1);
                fragmentList.add(fragment2);
                fragmentList.add(fragment3);
                fragmentList.add(fragment4);
                break;
            case TYPE_MY_TODO:
                titleTv.setText("我的待办");
                // Single-page categories pass only extra_from; no extra_page is set.
                ProcessListFragment todoFragment = new ProcessListFragment();
                Bundle todoArgs = new Bundle();
                todoArgs.putInt("extra_from", type);
                todoFragment.setArguments(todoArgs);
                fragmentList.add(todoFragment);
                break;
            case TYPE_MY_DONE:
                titleTv.setText("我的已办");
                ProcessListFragment doneFragment = new ProcessListFragment();
                Bundle doneArgs = new Bundle();
                doneArgs.putInt("extra_from", type);
                doneFragment.setArguments(doneArgs);
                fragmentList.add(doneFragment);
                break;
            case TYPE_MY_DRAFT:
                titleTv.setText("我的草稿");
                ProcessListFragment draftFragment = new ProcessListFragment();
                Bundle draftArgs = new Bundle();
                draftArgs.putInt("extra_from", type);
                draftFragment.setArguments(draftArgs);
                fragmentList.add(draftFragment);
                break;
            default:
                // An unknown category ends the activity, and fragmentList stays empty.
                finish();
                break;
        }
        // This local adapter shares fragmentList with the activity, so the filter callbacks see
        // the replacements made in instantiateItem.
        PageFragmentAdapter adapter = new PageFragmentAdapter(getSupportFragmentManager(), titles, fragmentList);
        viewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(viewPager);
        // Registers onPageSelected, which resets filters when the page changes.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_process_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starts the process-type request; the response comes back through getProcessTypeList.
        getP().getPrcessTypeList();
    }

    @Override
    protected void initEvent() {
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.rightBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search box's keyboard is hidden before the popup appears; the popup is
                // anchored to the button's parent view.
                KeyboardUtils.hideSoftInput(v);
                // Drafts hide the type section of the filter.
                if (type == TYPE_MY_DRAFT) {
                    popup.showType(View.GONE);
                } else {
                    popup.showType(View.VISIBLE);
                }
                popup.showPopupWindow((View) v.getParent());
            }
        });
    }

    @Override
    public ProcessListPresenter newP() {
        return new ProcessListPresenter();
    }

    /**
     * Callback for the presenter's type request. It stores the type list and adds one tag per type
     * name to the popup, in the same order, so tag index i matches typeList index i, which
     * onConfirm relies on. updateContent runs once after all tags are added. A null response or
     * null data changes nothing.
     */
    public void getProcessTypeList(BaseResponse<PageBean<ProcessTypeBean>> response) {
        if (response != null) {
            if (response.getData() != null) {
                PageBean<ProcessTypeBean> pageBean = response.getData();
                typeList = pageBean.getData();
                for (ProcessTypeBean tb : pageBean.getData()) {
                    TagEntity tag = new TagEntity(tb.getProcessName());
                    popup.addType(tag);
                }
                popup.updateContent();
            }
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Filter state belongs to one page, so leaving a page clears the popup's selection and the
        // search box. setText also runs the search box's text watcher.
        if (popup != null) {
            popup.clearSelect();
        }
        search.setText("");
        Fragment fragment = fragmentList.get(position);
        Bundle args = fragment.getArguments();
        // If the new page's arguments hold any of the date, type or text filters, all three are
        // removed and a reload event is posted. For example, a page left with extra_text "abc"
        // reloads unfiltered when shown again. A page with none of them returns without posting; a
        // page whose arguments are null posts anyway.
        if (args != null) {
            String date = args.getString("extra_date");
            ArrayList<Parcelable> selectedTypes = args.getParcelableArrayList(EXTRA_TYPE);
            String text = args.getString("extra_text");
            if (date != null || selectedTypes != null || text != null) {
                args.remove("extra_date");
                args.remove(EXTRA_TYPE);
                args.remove("extra_text");
            } else {
                return;
            }

        }
        EventBus.getDefault().post(new ProcessDataChangeEvent(fragment.hashCode()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean isUseFragment() {
        return true;
    }

    /**
     * Pager adapter over the activity's fragment list, with page titles taken from the given array
     * by position.
     */
    private class PageFragmentAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragmentList;
        private FragmentManager fragmentManager;
        private String[] title;

        public PageFragmentAdapter(FragmentManager fm, String[] title, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
            this.fragmentManager = fm;
            this.title = title;
        }

        @Override
        public Fragment getItem(int position) {
            // The modulo wraps positions past the end: position 5 with four fragments returns
            // fragment 1. Within range it is the plain index.
            return fragmentList.get(position % fragmentList.size());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the manager returns the restored fragment, so keep the list in step.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Writing back into the shared list keeps fragmentList.get(position), and so the event
            // hashCode, aimed at the fragment the manager actually shows.
            fragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed, so a notifyDataSetChanged
            // call rebuilds all pages.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexed directly, so position must stay below the four entries of titles.
            return title[position];
        }
    }

}
