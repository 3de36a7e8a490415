/*
 * Shows the staff directory as a letter-indexed list with search, and lets the user pick staff for
 * mail, chat or a profile view, depending on the "type" extra. The presenter loads all staff and
 * calls loadAllData, and it calls loadResult for each keyword search; both sort and hand the list
 * to the adapter. mAllStaffList holds every entry with its isSelected flag. mResultStaffList is
 * what the list and the item-click handler show. completeSelect collects the flagged entries and
 * returns them as parallel arrays in the activity result.
 */
package com.syvanix.oa.features.addressbook;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.util.KeyboardUtil;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.features.account.UserInfoActivity;
import com.syvanix.oa.features.addressbook.adapter.AddressBookAdapter;
import com.syvanix.oa.features.addressbook.presenter.AddressBookPresenter;
import com.syvanix.oa.features.im.activity.ChatActivity;
import com.syvanix.oa.features.im.utils.HanyuPinyin;
import com.syvanix.oa.utils.CommonPopupWindow;
import com.syvanix.oa.view.OAToolBar;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * **********************************************
 * 类作用描述  联系人通讯录界面
 * **********************************************
 */
public class AddressBookActivity extends BaseActivity<AddressBookPresenter> {
	public static final int TYPE_ADDRESS_BOOK=-1;
	public static final int TYPE_MAIL_BUSINESS_CARD = 0;
	public static final int TYPE_MAIL_COPY = 1;
	public static final int TYPE_CHAT_GROUP = 2;
	public static final int TYPE_CHAT_SINGLE = 3;

	public static final String EXTRA_SELECT = "extra_select";
	@BindView(R.id.toolbar)
	OAToolBar toolbar;
	@BindView(R.id.btnVoice)
	ImageView btnVoice;
	@BindView(R.id.mSearchView)
	SearchView mSearchView;

	@BindView(R.id.at_member_list_view)
	StickyListHeadersListView mListView;
	@BindView(R.id.letter_hint_tv)
	TextView letterHintTv;
	@BindView(R.id.sidebar)
	SideBar sidebar;
	@BindView(R.id.myGroup)
	LinearLayout myGroup;
	@BindView(R.id.groupTitile)
	TextView groupTitile;
	@BindView(R.id.tv_search_nodata_tip)
	TextView tvNodataTip;

	// 选人类型，取值见 TYPE_* 常量
	private int chooseType = TYPE_ADDRESS_BOOK;
	private String filterString="";
	private AddressBookAdapter adapter;
	private List<StaffBean> mAllStaffList = new ArrayList<>();
	/**
	 * Row positions from the item-click listener index into this list, so it must be the list last
	 * passed to the adapter.
	 */
	private List<StaffBean> mResultStaffList = new ArrayList<>();
	private boolean isGotoUserInfo = false;
	//是否是聊天发起时选人
	private boolean isChatChoose = false;
	private boolean isAddMember = false;
	/**
	 * Matched against getThirdA of each staff entry in loadAllData to pre-check entries.
	 */
	private ArrayList<String> preSelects;

	@Override
	protected int contentLayout() {
		return R.layout.activity_address_book;
	}

	@Override
	public AddressBookPresenter newP() {
		return new AddressBookPresenter();
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		chooseType = getIntent().getIntExtra("type", TYPE_ADDRESS_BOOK);//获取选人类型
		// isChatChoose is true only for group and single chat.
		if (chooseType == TYPE_CHAT_GROUP || chooseType == TYPE_CHAT_SINGLE) isChatChoose = true;
		isGotoUserInfo = getIntent().getBooleanExtra("isGotoUserInfo", false);
		filterString=getIntent().getStringExtra("filterString");
		toolbar.setTitle("通讯录")
				.isShowLine(false)
				.setOnLeftListener(this::finish);

		SearchView.SearchAutoComplete searchText = mSearchView.findViewById(R.id.search_src_text);
		//设置搜索框的hint提示语 名字
		mSearchView.setQueryHint("输入姓名或工号或姓名拼音");
		//去掉搜索框底部的样式
		mSearchView.findViewById(R.id.search_plate)
				.setBackground(null);
		//设置搜索框hint字体的颜色
		searchText.setHintTextColor(Color.parseColor("#999999"));
		//设置搜索框输入提示框的文本颜色
		searchText.setTextColor(getResources().getColor(android.R.color.black));
		//设置字号
		searchText.setTextSize(14);
		//设置监听
		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				KeyboardUtil.hideKeyboard(mSearchView);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				if (!TextUtils.isEmpty(newText)) {
					btnVoice.setVisibility(View.GONE);
					// Any character outside ASCII letters, digits, underscore and the basic CJK
					// range skips the presenter and shows the no-result tip at once.
					Pattern p = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");
					Matcher m = p.matcher(newText);
					if (m.find()) {
						String nodataMsg = "没有搜索到\"" + newText + "\"相关信息";
						SpannableString spannableString = new SpannableString(nodataMsg);
						// Index 5 is the opening quote after the five fixed characters, so the
						// span colours the quoted keyword with both quotes; for "a#" it covers
						// indices 5 to 8.
						spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 5, nodataMsg.lastIndexOf("\"") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						tvNodataTip.setText(spannableString);
						tvNodataTip.setVisibility(View.VISIBLE);
						myGroup.setVisibility(View.GONE);
					} else {
						getP().searchByKeyword(newText);
					}
				} else {
					btnVoice.setVisibility(View.VISIBLE);
					tvNodataTip.setVisibility(View.GONE);
					if (isGotoUserInfo) {
						myGroup.setVisibility(View.GONE);
					} else {
						myGroup.setVisibility(View.VISIBLE);
					}
					// An empty query restores the full list, which also re-checks preSelects
					// entries.
					loadAllData(mAllStaffList);
				}
				return true;
			}
		});


		sidebar.setTextView(letterHintTv);
		//初始化联系人展示Adapter
        if (chooseType == TYPE_MAIL_BUSINESS_CARD) {
            adapter = new AddressBookAdapter(AddressBookActivity.this, TYPE_MAIL_BUSINESS_CARD, mResultStaffList, sidebar);
        } else if (chooseType == TYPE_MAIL_COPY||chooseType == TYPE_CHAT_GROUP) {
            adapter = new AddressBookAdapter(AddressBookActivity.this, TYPE_MAIL_COPY, mResultStaffList, sidebar);
        } else {
            adapter = new AddressBookAdapter(AddressBookActivity.this, TYPE_ADDRESS_BOOK, mResultStaffList, sidebar);
        }
        adapter.setChatChoose(isChatChoose);
        mListView.setAdapter(adapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Runs on every scroll state change, including idle.
				adapter.setIsNotClickItem();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		isAddMember = getIntent().getBooleanExtra("addMember", false);
		adapter.setIsAddMember(isAddMember);
		if (isAddMember) {
			//添加成员时 隐藏群聊
			myGroup.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Only group chat, business card and mail copy get a "完成" button wired to completeSelect;
		// the other types never return a result.
		switch (chooseType) {
		case TYPE_CHAT_SINGLE:{
			//单聊入口隐藏群聊入口
			myGroup.setVisibility(View.GONE);
			toolbar.setTitle("通讯录");
		}
		break;
		case TYPE_CHAT_GROUP:
			toolbar.setTitle("选择联系人")
					.setLeftTxt("取消", getResources().getColor(R.color.app_black_1))
					.setRightTxt("完成", getResources().getColor(R.color.app_black_1))
					.setOnRightListener(this::completeSelect);
			break;
		case TYPE_MAIL_BUSINESS_CARD:
			myGroup.setVisibility(View.GONE);
			toolbar.setTitle("选择人员")
					.setLeftTxt("取消", getResources().getColor(R.color.app_black_1))
					.setRightTxt("完成", getResources().getColor(R.color.app_black_1))
					.setOnRightListener(this::completeSelect);
			break;
		case TYPE_MAIL_COPY:
			//选择抄送需要隐藏群聊入口
			myGroup.setVisibility(View.GONE);
			toolbar.setTitle("选择抄送人")
					.setLeftTxt("取消", getResources().getColor(R.color.app_black_1))
					.setRightTxt("完成", getResources().getColor(R.color.app_black_1))
					.setOnRightListener(this::completeSelect);
			break;
		case TYPE_ADDRESS_BOOK:
		default:
			myGroup.setVisibility(View.GONE);
			break;
		}
		// preSelects is read inside the runnable that loadAllData queues, so it must be assigned
		// before that runnable runs.
		getP().getAllDataFromDB();
		preSelects = getIntent().getStringArrayListExtra(EXTRA_SELECT);
		adapter.setPreSelects(preSelects);
	}

	@Override
	protected void initEvent() {
		sidebar.setOnTouchingLetterChangedListener(s -> {
			//该字母首次的位置
			int position = adapter.getSectionForLetter(s);
			if (position != -1 && position < adapter.getCount()) {
				// Moves to the row just before the first row of the touched letter's section; -1
				// from the adapter means the letter has no rows.
				mListView.setSelection(position - 1);
			}
		});
		myGroup.setOnClickListener(v -> {
            startActivity(new Intent(this, GroupActivity.class));
        });
		mListView.setOnItemClickListener((parent, view, position, id) -> {
            // Other choose types do nothing in this listener.
            StaffBean staffBean = mResultStaffList.get(position);
            if (chooseType == TYPE_ADDRESS_BOOK) {
                Intent intent = new Intent(AddressBookActivity.this, UserInfoActivity.class);
                intent.putExtra("info", staffBean);
                startActivity(intent);
                KeyboardUtil.hideKeyboard(view);
                // 延迟清空搜索框
                mSearchView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Submitting an empty query fires onQueryTextChange, which reloads the
                        // full list; the delay lets the profile screen start first.
                        mSearchView.setQuery("", true);
                    }
                }, 300);

            } else if (chooseType == TYPE_CHAT_SINGLE) {
                //单聊入口
                Intent intent;
                if (isGotoUserInfo) {
                    //通讯录
                    intent = new Intent(this, UserInfoActivity.class);
                    intent.putExtra("info", staffBean);
                    startActivity(intent);
                } else {
                    //发起单聊
                    intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("isSingle", true);
                    intent.putExtra("title", staffBean.getName());
                    intent.putExtra("userName", staffBean.getThirdA());
                    startActivity(intent);
                }
                // Single-chat mode closes the directory after opening either screen.
                finish();
            }
        });
		mListView.setOnStickyHeaderChangedListener((l, header, itemPosition, headerId) ->
				sidebar.update(header));
		btnVoice.setOnClickListener(v -> {
                //语音输入 弹出提示
                new CommonPopupWindow
                        .Builder(this)
                        .setView(R.layout.dialog)
                        .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                            @Override
                            public void getChildView(View view, int layoutResId) {
                            }
                        })
                        .setOutsideTouchable(true)
                        .create()
                        .showAsDropDown(v);
        });
	}


	/**
	 * 完成选择按钮点击
	 */
	private void completeSelect() {
		KeyboardUtils.hideSoftInput(this);
		// Built from the full list, not the visible search result.
		List<StaffBean> selectData = getSelectData();
		if (selectData.isEmpty()) {
			//没有选择列表
			ToastUtils.showShort("请选择联系人");
		} else {
			String[] idArray = new String[selectData.size()];
			String[] thirdIdArray = new String[selectData.size()];
			String[] nameArray = new String[selectData.size()];
			for (int i = 0; i < selectData.size(); i++) {
				StaffBean staff = selectData.get(i);
				// Clears the flag so a later visit does not start with these entries checked.
				staff.isSelected = false;//重置该状态
				nameArray[i] = staff.getName();
				idArray[i] = staff.getEmployeeNo();
				// The three arrays stay index-aligned: entry i of each belongs to the same staff
				// member.
				thirdIdArray[i] = staff.getThirdA();
			}
			Intent intent = new Intent();
			intent.putExtra("idArr", idArray);
			intent.putExtra("thirdIdArr", thirdIdArray);
			intent.putExtra("nameArr", nameArray);
			if (chooseType == TYPE_MAIL_BUSINESS_CARD) setResult(RESULT_OK, intent);
			if (chooseType == TYPE_MAIL_COPY) setResult(RESULT_OK, intent);
			if (chooseType == TYPE_CHAT_GROUP || chooseType == TYPE_CHAT_SINGLE) {
				setResult(RESULT_OK, intent);
			}

			finish();
		}
	}


	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * 返回选择的数据
	 */
	public List<StaffBean> getSelectData() {
		List<StaffBean> selectList = new ArrayList<>();
		for (int i = 0; i < mAllStaffList.size(); i++) {
			StaffBean staff = mAllStaffList.get(i);
			if (staff.isSelected) {
				selectList.add(staff);
			}
		}
		return selectList;
	}

	public void loadAllData(List<StaffBean> allList) {
		// Queued through runOnUiThread because it touches views and adapter state; if the caller
		// is not on the UI thread, this runs later.
		runOnUiThread(() -> {
			mAllStaffList = allList;
			if (preSelects != null) {
				for (int i = 0; i < mAllStaffList.size(); i++) {
					StaffBean staffBean = mAllStaffList.get(i);
					if (preSelects.contains(staffBean.getThirdA())) {
						staffBean.setIsSelected(true);
					}
				}
			}
			// Both fields now point at the same list, so sorting here also reorders mAllStaffList.
			mResultStaffList = mAllStaffList;
			Collections.sort(mResultStaffList, new UserComparator());
			adapter.setNewData(mResultStaffList);
			if(!TextUtils.isEmpty(filterString)){
				// Submitting the query triggers the normal search path; clearing the field
				// afterwards keeps later full reloads from filtering again.
				mSearchView.setQuery(filterString,true);
				filterString="";
			}
		});
	}

	public void loadResult(List<StaffBean> resultList, String words) {
		// An empty result still reaches the adapter below, which empties the list behind the tip.
		if (resultList.isEmpty()) {
			String nodataMsg = "没有搜索到\"" + words + "\"相关信息";
			SpannableString spannableString = new SpannableString(nodataMsg);
			spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 5, nodataMsg.lastIndexOf("\"") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			tvNodataTip.setText(spannableString);
			tvNodataTip.setVisibility(View.VISIBLE);
			myGroup.setVisibility(View.GONE);
		} else {
			tvNodataTip.setVisibility(View.GONE);
			if (isGotoUserInfo) {
				myGroup.setVisibility(View.GONE);
			} else {
				myGroup.setVisibility(View.VISIBLE);
			}
		}
		mResultStaffList = resultList;
		Collections.sort(mResultStaffList, new UserComparator());
		adapter.setNewData(mResultStaffList);
	}

	/**
	 * Empty or null names sort after all named entries. For the others, only the pinyin of the
	 * first character counts, so "BOB" and "BILL" compare equal, and the stable Collections.sort
	 * keeps their existing order.
	 */
	public class UserComparator implements Comparator<StaffBean> {

		@Override
		public int compare(StaffBean o1, StaffBean o2) {
			// null2Length0 turns a null name into an empty string, so trim and toUpperCase cannot
			// fail.
			String name1 = StringUtils.null2Length0(o1.getName()).trim().toUpperCase();
			String name2 = StringUtils.null2Length0(o2.getName()).trim().toUpperCase();
			if (TextUtils.isEmpty(name1)) {
				if (TextUtils.isEmpty(name2)) {
					return 0;
				} else {
					return 1;
				}
			} else {

				if (TextUtils.isEmpty(name2)) {
					return -1;
				} else {

					String py1 = HanyuPinyin.getInstance().getStringPinYin(name1.substring(0, 1));
					String py2 = HanyuPinyin.getInstance().getStringPinYin(name2.substring(0, 1));

					return py1.compareTo(py2);
				}
			}
		}
	}
}
