/*
 * Shows the signed-in user's business cards in a pull-to-refresh list. It loads through
 * ListPresenter, passing the text of the keywords view, and the presenter reports back through
 * loadList, loadFail, noNet and delSuccess. Each row can open a popup menu (share, add, edit,
 * delete), be deleted after a confirmation dialog, dial its mobile number or open its detail page.
 * mMenuPosition records which row the popup acts on. A second path picks a photo or takes one,
 * crops it and opens VCardEditActivity with the file; returning OK from the edit or detail
 * activity reloads the list with the current keyword. An empty, unfiltered result also creates the
 * user's own card from the profile in mUser.
 */
package com.syvanix.oa.features.businesscard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.navigation.Navigation;

import butterknife.BindView;

import cn.bingoogolapple.photopicker.util.BGAPhotoHelper;

import com.blankj.utilcode.util.ScreenUtils;
import com.ljy.devring.other.RingLog;
import com.ljy.devring.util.FileUtil;
import com.ralvelor.base.ui.BaseFragment;
import com.ralvelor.base.ui.MaterialDialog;
import com.ralvelor.base.view.recyclerDivider.HorizontalDividerItemDecoration;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.UserDetailBean;
import com.syvanix.oa.api.entity.VCardSimpleBean;
import com.syvanix.oa.api.event.CardEvent;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.MApplication;
import com.syvanix.oa.features.businesscard.adapter.VCardListAdapter;
import com.syvanix.oa.features.businesscard.popup.VCardMenuPopup;
import com.syvanix.oa.features.businesscard.presenter.ListPresenter;
import com.syvanix.oa.utils.EmptyViewUtils;
import com.syvanix.oa.view.OAToolBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

/**
 * Card list screen. The search keyword arrives from VCardSearchFragment as a CardEvent with
 * actionId ACTION_SEARCH, and the list is reloaded with it.
 */
public class VCardListFragment extends BaseFragment<ListPresenter> {
    @BindView(R.id.toolbar)
    OAToolBar toolBar;
    @BindView(R.id.keywords)
    TextView keywords;
    @BindView(R.id.clear)
    ImageView clear;
    @BindView(R.id.recycleView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.toolbarLayout)
    LinearLayout toolbarLayout;
    @BindView(R.id.searchLayout)
    RelativeLayout searchLayout;

    /**
     * Holds the camera and crop file paths across the pick → crop → edit chain. It is saved and
     * restored with the instance state so those paths survive the fragment being recreated.
     */
    private BGAPhotoHelper mBGAPhotoHelper;
    /**
     * The photo request codes differ from the literal 100 (edit) and 101 (detail), and
     * onActivityResult relies on that to route results.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_TAKE_PHOTO = 2;
    private static final int REQUEST_CODE_CROP = 3;
    private EmptyViewUtils mEmptyViewUtils;
    /**
     * loadList replaces this reference with the presenter's list, so it always holds what the
     * adapter last received. The popup handlers index it with mMenuPosition, and delSuccess
     * removes from it by position.
     */
    private List<VCardSimpleBean> mDataList = new ArrayList<>();
    private VCardListAdapter mVCardListAdapter;
    private UserDetailBean mUser;
    /**
     * Adapter position of the row whose menu button was tapped last. Every popup click reads
     * mDataList at this index.
     */
    private int mMenuPosition = 0;
    /**
     * Built once by createMenuPopup and shown again for each row's menu tap.
     */
    private QuickPopup quickPopup;

    @Override
    public ListPresenter newP() {
        return new ListPresenter();
    }

    @Override
    protected void initView() {
        MApplication.setStatuBarIsLight(mActivity, false);
        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar.
        toolbarLayout.setPadding(0, (int) MApplication.getStatusBarHeight(mActivity), 0, 0);
        mEmptyViewUtils = new EmptyViewUtils(mActivity, null);
        // Starts hidden so no placeholder shows before the first load reports back.
        mEmptyViewUtils.hide();
        if (FileUtil.isSDCardAvailable()) {
            mBGAPhotoHelper = new BGAPhotoHelper(mActivity.getExternalFilesDir("img"));
        } else
            mBGAPhotoHelper = new BGAPhotoHelper(mActivity.getExternalFilesDir("img"));
        toolBar.setTitle("名片夹").setBackground(getResources().getColor(R.color.transparent));

        mVCardListAdapter = new VCardListAdapter(R.layout.item_vcard_list, mDataList);
        // The adapter shows this empty view in place of rows whenever its list has no items.
        mVCardListAdapter.setEmptyView(mEmptyViewUtils.getEmptyView());
        //设置RecycleView
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // A zero-size transparent divider adds no visible gap between rows.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mActivity)
                .size(0).colorResId(R.color.transparent).build());
        mVCardListAdapter.bindToRecyclerView(mRecyclerView);
        // Guards against building a second popup if initView runs again while this instance is
        // kept.
        if (quickPopup == null)
            createMenuPopup();
    }

    @Override
    protected void initData() {
        // Must be set before a content tap or addVCard runs, since both read the employee number
        // from it.
        mUser = DataManager.getUserInfo();
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        // The spinner starts here, and loadList, loadFail and noNet each stop it.
        mRefreshLayout.setRefreshing(true);
        getP().getVCardList(String.valueOf(keywords.getText()));
    }

    /**
     * With a keyword active, the first back clears the filter and reloads the full list. Only when
     * no keyword remains does back leave the page.
     */
    private void onBackPressed() {
        if (TextUtils.isEmpty(keywords.getText().toString()))
            mActivity.onBackPressed();
        else {
            clear.setVisibility(View.GONE);
            keywords.setText("");
            getP().getVCardList("");
        }
    }

    @Override
    protected void initEvent() {
        toolBar.setTitleColor(getResources().getColor(R.color.white))
                .isShowLine(false);
        toolBar.setLeftImg(R.mipmap.ic_back_white);
        toolBar.setOnLeftListener(this::onBackPressed);
        toolBar.setRightTxt("添加", getResources().getColor(R.color.white))
                .setOnRightListener(() ->
                        new VCardMenuPopup(mActivity, this).showPopupWindow());
        // Clearing the keyword hides the button and reloads unfiltered, like the first back press.
        clear.setOnClickListener(v -> {
            clear.setVisibility(View.GONE);
            keywords.setText("");
            getP().getVCardList("");
        });
        mRefreshLayout.setOnRefreshListener(() -> {
            getP().getVCardList(String.valueOf(keywords.getText()));
        });

        // The chosen keyword comes back through onMainEvent once the search page closes.
        searchLayout.setOnClickListener(v -> Navigation.findNavController(v).navigate(R.id.action_listFragment_to_searchFragment));

        mVCardListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            VCardSimpleBean bean = (VCardSimpleBean) adapter.getItem(position);
            if (bean == null)
                return;
            switch (view.getId()) {
                case R.id.menu:
                    mMenuPosition = position;
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    // y is the space below the tapped button. Example: screen height 2000, button
                    // top 500 and height 50 give 1450, which is more than 700 (35%), so the menu
                    // is placed below the button at 550 + menuH/2. A button at 1600 leaves 350, so
                    // the menu goes above it at 1600 - menuH/2.
                    int y = ScreenUtils.getScreenHeight() - location[1] - view.getHeight();
                    RingLog.d("----y----" + y);
                    int menuH = quickPopup.getHeight();
                    if (y > ScreenUtils.getScreenHeight() * 0.35)
                        y = location[1] + view.getHeight() + menuH / 2 ;
                    else
                        y = location[1] - menuH / 2 ;
                    quickPopup.showPopupWindow(location[0], y);
                    break;
                case R.id.delete:
                    MaterialDialog mMaterialDialogAlert = new MaterialDialog(mActivity);
                    mMaterialDialogAlert.setTitle("删除名片");
                    mMaterialDialogAlert.setMessage("确认删除" + bean.getName() + "的名片");
                    mMaterialDialogAlert.setPositiveButton("确定", v -> {
                        mMaterialDialogAlert.dismiss();
                        // Passes the row's position along so delSuccess can remove the same index
                        // from mDataList.
                        getP().delete("" + bean.getId(), position);
                    });
                    mMaterialDialogAlert.setNegativeButton("取消", v -> mMaterialDialogAlert.dismiss());
                    mMaterialDialogAlert.show();
                    break;
                case R.id.call:
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // ACTION_VIEW with a tel: URI opens the dialer with the number filled in and
                    // does not place the call.
                    intent.setData(Uri.parse("tel:" + bean.getMobile()));
                    startActivity(intent);
                    break;
                case R.id.content:
                    intent = new Intent(mActivity, VCardDetailActivity.class);
                    intent.putExtra("id", "" + bean.getId());
                    // Sets isMy when the card belongs to the signed-in employee.
                    intent.putExtra("isMy", mUser.getEmployeeNo().equals(bean.getCardUserId()));
                    // Code 101 is handled in onActivityResult: an OK result reloads the list.
                    startActivityForResult(intent, 101);
                    break;
            }
        });
    }

    /**
     * Delivered on the main thread because it writes to views and starts a load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(CardEvent<String> event) {
        if (event.actionId == CardEvent.ACTION_SEARCH) {
            // The keywords view is the single source of the filter; refresh, back, activity
            // returns and loadList all read it.
            keywords.setText(event.result);
            // posted: the search page ends while this page's view is destroyed, whose requests stop at once
            keywords.post(() -> getP().getVCardList(event.result));
            // The search page also posts an empty text, which hides the clear button and leaves
            // the list unfiltered.
            clear.setVisibility(TextUtils.isEmpty(event.result) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Every click handler reads the row at mMenuPosition, so the popup must only be shown after a
     * menu tap has set it.
     */
    private void createMenuPopup() {
        quickPopup = QuickPopupBuilder
                .with(mActivity)
                .contentView(R.layout.layout_menu_vcard)
                .config(new QuickPopupConfig().withClick(R.id.share,
                        v -> {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            // Shares plain text built from the selected card's name through the
                            // system chooser.
                            shareIntent.putExtra(Intent.EXTRA_TEXT, mDataList.get(mMenuPosition).getName() + "的名片，链接http://www.oa-portal.example");
                            mActivity.startActivity(Intent.createChooser(shareIntent, "分享"));
                        }, true)
                        .withClick(R.id.add, (v) -> {
                                    // Asks the presenter for the selected card's detail by id.
                                    getP().getDetail("" + mDataList.get(mMenuPosition).getId());
                                }
                                , true)
                        .withClick(R.id.edit, (v) -> {
                            Intent intent = new Intent(getContext(), VCardEditActivity.class);
                            intent.putExtra("id", "" + mDataList.get(mMenuPosition).getId());
                            // Code 100 makes an OK return reload the list in onActivityResult.
                            startActivityForResult(intent, 100);
                        }, true)
                        .withClick(R.id.delete, (v) -> {
                            MaterialDialog mMaterialDialogAlert = new MaterialDialog(mActivity);
                            mMaterialDialogAlert.setTitle("删除名片");
                            mMaterialDialogAlert.setMessage("确认删除" + mDataList.get(mMenuPosition).getName() + "的名片");
                            mMaterialDialogAlert.setPositiveButton("确定", view -> {
                                mMaterialDialogAlert.dismiss();
                                // Uses mMenuPosition both to pick the id and as the index
                                // delSuccess later removes.
                                getP().delete("" + mDataList.get(mMenuPosition).getId(), mMenuPosition);
                            });
                            mMaterialDialogAlert.setNegativeButton("取消", view -> mMaterialDialogAlert.dismiss());
                            mMaterialDialogAlert.show();
                        }, true)
                )
                .build();
        quickPopup.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Builds the user's own card from the profile in mUser. Fields the profile lacks are sent as
     * empty strings, and the company name gets placeholder text. Only loadList calls it, when an
     * unfiltered load comes back empty.
     */
    private void addVCard() {
        Map<String, String> params = new HashMap<>();
        params.put("cardUserId", mUser.getEmployeeNo());
        params.put("cardPicture", "");
        params.put("name", mUser.getName());
        params.put("postName", mUser.getDeptPostName());
        params.put("mobile", mUser.getMobile());
        params.put("tel", "");
        params.put("email", mUser.getEmail());
        params.put("website", "");
        params.put("address", mUser.getWorkPlace());
        params.put("companyFullName", "编辑公司名称");
        params.put("companyShortName", "");
        params.put("postCode", "");
        getP().addVCard(params);
    }

    /**
     * Shows the same confirmation as a row's delete button, for callers that already hold the
     * card's id, name and position.
     */
    public void delete(String id, String name, int position) {
        MaterialDialog mMaterialDialogAlert = new MaterialDialog(mActivity);
        mMaterialDialogAlert.setTitle("删除名片");
        mMaterialDialogAlert.setMessage("确认删除" + name + "的名片");
        mMaterialDialogAlert.setPositiveButton("确定", v -> {
            mMaterialDialogAlert.dismiss();
            getP().delete(id, position);
        });
        mMaterialDialogAlert.setNegativeButton("取消", v -> mMaterialDialogAlert.dismiss());
        mMaterialDialogAlert.show();
    }

    public void delSuccess(int position) {
        // Removes by index, so the position must still match mDataList; a reload between the tap
        // and this callback can shift it.
        mDataList.remove(position);
        mVCardListAdapter.notifyDataSetChanged();
        // After the last card is removed the list is empty, so the unfiltered placeholder is
        // shown.
        if (mDataList == null || mDataList.isEmpty()) {
            mEmptyViewUtils.show(R.mipmap.ic_placeholder_empty, "空空如也",
                    "点击右上角添加按钮添加吧", "", "", null, null);
        }
    }

    /**
     * Takes the presenter's list as the new backing list. An empty result shows one of two
     * placeholders, depending on whether a keyword is active.
     */
    public void loadList(List<VCardSimpleBean> list) {
        mDataList = list;
        mRefreshLayout.setRefreshing(false);
        if (mDataList == null || mDataList.isEmpty()) {
            if (TextUtils.isEmpty(keywords.getText().toString()))
                mEmptyViewUtils.show(R.mipmap.ic_placeholder_empty, "空空如也",
                        "点击右上角添加按钮添加吧", "", "", null, null);
            else
                mEmptyViewUtils.show(R.mipmap.ic_placeholder_empty, "没有搜索到名片",
                        "输入姓名或手机号搜索", "", "", null, null);
            // An empty, unfiltered result also triggers creating the user's own card. The adapter
            // is given the empty list either way, so no row of the old list is left to tap.
            mVCardListAdapter.setNewData(mDataList);
            if (TextUtils.isEmpty(keywords.getText().toString()))
                addVCard();
            if (mDataList != null && mDataList.size() != 0) {
                if (!mUser.getEmployeeNo().equals(mDataList.get(0).getCardUserId())) {
                    if (TextUtils.isEmpty(keywords.getText().toString()))
                        addVCard();
                }
            }
        } else {
            // A non-empty result replaces the adapter's rows directly.
            mVCardListAdapter.setNewData(mDataList);
        }
    }

    public void loadFail() {
        // Stops the spinner and shows the load-failed placeholder; the rows already shown stay in
        // the adapter.
        mRefreshLayout.setRefreshing(false);
        mEmptyViewUtils.show(R.mipmap.ic_placeholder_loadfailed, "加载失败！",
                "服务器可能正在维护", "", "", null, null);
    }

    public void noNet() {
        // Same as loadFail, but with the no-network placeholder.
        mRefreshLayout.setRefreshing(false);
        mEmptyViewUtils.show(R.mipmap.ic_placeholder_neterror, "呀~断网了！",
                "请检查网络设置", "", "", null, null);
    }

    public void choosePhoto() {
        // The picked image arrives in onActivityResult under REQUEST_CODE_CHOOSE_PHOTO and is sent
        // on to cropping.
        startActivityForResult(mBGAPhotoHelper.getChooseSystemGalleryIntent(), REQUEST_CODE_CHOOSE_PHOTO);
    }

    public void takePhoto() {
        try {
            // getTakePhotoIntent can throw IOException; in that case only the stack trace is
            // printed and no camera is started.
            startActivityForResult(mBGAPhotoHelper.getTakePhotoIntent(), REQUEST_CODE_TAKE_PHOTO);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // OK results with code 100 or 101 just reload with the current keyword. The other three
        // codes chain gallery or camera → crop (900 by 540) → VCardEditActivity under 100, so a
        // successful edit ends in a reload too.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode != 100 && requestCode != 101) {
                if (requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
                    try {
                        // A gallery result without a URI starts nothing.
                        if (data.getData() != null) {
                            startActivityForResult(mBGAPhotoHelper.getCropIntent(BGAPhotoHelper.getFilePathFromUri(data.getData()), 900, 540), REQUEST_CODE_CROP);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                    try {
                        startActivityForResult(mBGAPhotoHelper.getCropIntent(mBGAPhotoHelper.getCameraFilePath(), 900, 540), REQUEST_CODE_CROP);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == REQUEST_CODE_CROP) {
                    File file = new File(mBGAPhotoHelper.getCropFilePath());
                    Intent intent = new Intent(mActivity, VCardEditActivity.class);
                    intent.putExtra("file", file);
                    // Opened under code 100, so an OK return from editing the cropped picture
                    // reloads the list.
                    startActivityForResult(intent, 100);
                }
            } else
                getP().getVCardList(String.valueOf(keywords.getText()));
        } else if (requestCode == REQUEST_CODE_CROP) {
            // A cancelled or failed crop deletes the temporary camera and crop files. A non-OK
            // result for any other code does nothing.
            mBGAPhotoHelper.deleteCameraFile();
            mBGAPhotoHelper.deleteCropFile();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the helper's file paths in the saved state so a camera or crop result can still
        // find its file after recreation.
        BGAPhotoHelper.onSaveInstanceState(mBGAPhotoHelper, outState);
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        BGAPhotoHelper.onRestoreInstanceState(mBGAPhotoHelper, savedInstanceState);
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_vcard_list;
    }

    @Override
    protected boolean isLazyLoad() {
        // Not lazy, so initData loads the list as soon as the view is set up.
        return false;
    }

    @Override
    public boolean isUseEventBus() {
        // Opts this fragment into the event bus that delivers CardEvent to onMainEvent.
        return true;
    }
}
