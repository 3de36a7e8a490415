/*
 * Looks up one asset by number and lets the user either assign it to a user (hang-up) or, when
 * started with type 1, record a stocktake of it. A query can come from the search box, from a
 * scanned barcode returned to onActivityResult, or from the assetNum extra at start. queryResult
 * fills the detail views and, depending on type and on whether the asset already has a user,
 * unlocks the form or prepares pandianRequest. The staff pickers (requests 1001 and 1003) set
 * mUserId/mUserName or pandianRequest.actualUser, and commit reads those fields, so a lookup and a
 * staff pick must come before commit. Server replies arrive through ApiManager observers that
 * update the button label and show the server message.
 */
package ralvelor.com.unicdesign.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Date;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.app.RalvelorSignApp;
import ralvelor.com.unicdesign.bean.PropertyHangUpBean;
import ralvelor.com.unicdesign.bean.StaffListBean;
import ralvelor.com.unicdesign.net.ApiManager;
import ralvelor.com.unicdesign.net.MyObserver;
import ralvelor.com.unicdesign.net.NetExceptionHandle;
import ralvelor.com.unicdesign.net.request.PandianRequest;
import ralvelor.com.unicdesign.net.response.HttpBaseResponse;
import ralvelor.com.unicdesign.net.response.PropertyHangUpResponse;
import ralvelor.com.unicdesign.view.dialog.LoadingDialog;

/**
 * 功能 资产挂账 查询
 */

public class PropertyHangUpQueryActivity extends AppCompatActivity implements View.OnClickListener {

    private SearchView mSearchView;
    private SearchView.SearchAutoComplete mSearchAutoComplete;
    private TextView mTip;
    private TextView mAssetNum;
    private TextView mAssetName;
    private TextView mAssetBrand;
    private TextView mModelSpecification;
    private TextView mUser;
    private AppCompatEditText mPosition;
    private AppCompatButton mCommit;
    /**
     * Original commit label, kept so that a later successful lookup can restore it after a commit
     * has replaced it with a success message.
     */
    private CharSequence mCommitText;
    /**
     * Result of the latest successful lookup. The hang-up commit reads its assetNum, so that path
     * relies on a lookup having succeeded first.
     */
    private PropertyHangUpBean mPropertyHangUpBean;
    private ApiManager mApiManager;
    /**
     * Set only from the staff picker for request 1001. The hang-up commit refuses to send while
     * mUserName is empty.
     */
    private String mUserId;
    private String mUserName;
    private RelativeLayout mEmptyView;
    private String mPositionStr;
    private LoadingDialog mLoadingDialog;
    /**
     * Mode taken from the launching intent: 1 means stocktake, and any other value (-1 when the
     * extra is absent) means hang-up.
     */
    private int type;
    private String mNum;
    private View pandianLine;
    private RelativeLayout pandianRl;
    private TextView mRealUser;
    /**
     * Stocktake payload built from the looked-up asset. It is null when the asset has no recorded
     * user, and a new instance replaces it on each stocktake lookup.
     */
    private PandianRequest pandianRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_property_query);

        // Optional asset number from the caller; when present, the lookup runs at the end of
        // setup.
        mNum = getIntent().getStringExtra("assetNum");
        type = getIntent().getIntExtra("type", -1);

        findViewById(R.id.btnScan).setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);
        mSearchView = (SearchView) findViewById(R.id.mSearchView);
        mEmptyView = (RelativeLayout) findViewById(R.id.emptyView);
        mTip = (TextView) findViewById(R.id.tip);
        mAssetNum = (TextView) findViewById(R.id.assetNum);
        mAssetName = (TextView) findViewById(R.id.assetName);
        mAssetBrand = (TextView) findViewById(R.id.assetBrand);
        mModelSpecification = (TextView) findViewById(R.id.modelSpecification);
        mUser = (AppCompatEditText) findViewById(R.id.user);
        mRealUser = (TextView) findViewById(R.id.real_user);
        mPosition = (AppCompatEditText) findViewById(R.id.position);
        mCommit = (AppCompatButton) findViewById(R.id.commit);
        mCommitText = mCommit.getText();
        mCommit.setOnClickListener(this);
        mUser.setOnClickListener(this);

        // The SearchView's inner text field, fetched by the support library's id so that its hint
        // colour, text colour and size can be set directly.
        mSearchAutoComplete = (SearchView.SearchAutoComplete) mSearchView.findViewById(R.id.search_src_text);
        mSearchView.setQueryHint("输入资产编号查询");
        mSearchAutoComplete.setHintTextColor(Color.parseColor("#66ffffff"));
        mSearchAutoComplete.setTextColor(getResources().getColor(android.R.color.white));
        mSearchAutoComplete.setTextSize(14f);


        // Only a submit triggers a lookup. Typing does nothing, and returning true marks both
        // events as handled.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                queryResult(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }
        });


        mLoadingDialog = new LoadingDialog(this);
        mApiManager = RalvelorSignApp.getInstance().apiManager;


        // Must come after mApiManager is assigned, because queryResult calls it.
        if (!TextUtils.isEmpty(mNum)) {
            queryResult(mNum);
        }
        // Stocktake row for choosing the actual user; only a stocktake lookup of an asset that has
        // a user makes it visible.
        pandianLine = findViewById(R.id.pandian_line);
        pandianRl = (RelativeLayout) findViewById(R.id.pandian_rl);
        pandianRl.setOnClickListener(this);
    }

    /**
     * Fetches one asset by number and updates the form. An empty or null query only shows a prompt
     * and sends nothing.
     */
    private void queryResult(String query) {
        if (TextUtils.isEmpty(query)) {
            Toast.makeText(this, "请输入资产编号", Toast.LENGTH_SHORT).show();
            return;
        }
        mApiManager.getPropertyHangUp(query, new MyObserver<PropertyHangUpResponse>(this) {
            @Override
            public void onError(NetExceptionHandle.ResponeThrowable throwable) {
                Toast.makeText(PropertyHangUpQueryActivity.this, "查询异常!", Toast.LENGTH_SHORT).show();
                mTip.setText("没有查询到匹配的资产信息");
                mEmptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNext(PropertyHangUpResponse result) {
                super.onNext(result);
                // Only the code "success" counts as found. Any other code shows the empty view
                // together with the server's message.
                if (result.code.equals("success")) {
                    mPropertyHangUpBean = result.data;
                    mEmptyView.setVisibility(View.GONE);
                    mAssetNum.setText(mPropertyHangUpBean.assetNum);
                    mAssetName.setText(mPropertyHangUpBean.assetName);
                    mAssetBrand.setText(mPropertyHangUpBean.assetBrand);
                    mModelSpecification.setText(mPropertyHangUpBean.modelSpecification);
                    // Re-enables the button and restores its label, undoing a previous successful
                    // commit so that the newly shown asset can be submitted.
                    mCommit.setEnabled(true);
                    mCommit.setText(mCommitText);
                    // Hang-up mode. A free asset (no user) gets an editable user and position plus
                    // a visible commit button. An asset that is already assigned shows its user
                    // and position read-only and hides the button.
                    if (type != 1) {
                        if (TextUtils.isEmpty(mPropertyHangUpBean.user)) {
                            mUser.setEnabled(true);
                            mPosition.setEnabled(true);
                            mCommit.setVisibility(View.VISIBLE);
                        } else {
                            mUser.setEnabled(false);
                            mPosition.setEnabled(false);
                            mUser.setText(mPropertyHangUpBean.user);
                            mPosition.setText(mPropertyHangUpBean.position);
                            mCommit.setVisibility(View.GONE);
                        }
                    } else {
                        // Stocktake mode: a request is built only for an asset with a recorded
                        // user, and the actual-user row is shown only then. Otherwise
                        // pandianRequest is cleared.
                        if (!TextUtils.isEmpty(mPropertyHangUpBean.user)) {
                            mUser.setText(mPropertyHangUpBean.user);
                            mUser.setEnabled(false);
                            pandianLine.setVisibility(View.VISIBLE);
                            pandianRl.setVisibility(View.VISIBLE);
                            // Copies the lookup result field by field. Position is overwritten at
                            // commit, checkTime and updateTime are set there too, and actualUser
                            // comes from the staff picker.
                            pandianRequest = new PandianRequest();
                            pandianRequest.assetId = (mPropertyHangUpBean.assetId);//资产id
                            pandianRequest.largeCategory = (mPropertyHangUpBean.largeCategory);//资产大类
                            pandianRequest.smallClassification = (mPropertyHangUpBean.smallClassification);//资产小类
                            pandianRequest.deptName = (mPropertyHangUpBean.deptName);//部门名称
                            pandianRequest.purchaseTime = (mPropertyHangUpBean.purchaseTime);//购置日期
                            pandianRequest.serialNum = (mPropertyHangUpBean.serialNum);//序列号
                            pandianRequest.assetNum = (mPropertyHangUpBean.assetNum);//资产编号
                            pandianRequest.assetName = (mPropertyHangUpBean.assetName);//资产名称
                            pandianRequest.assetBrand = (mPropertyHangUpBean.assetBrand);//资产品牌
                            pandianRequest.modelSpecification = (mPropertyHangUpBean.modelSpecification);//规格型号
                            pandianRequest.number = (mPropertyHangUpBean.number);//数量
                            pandianRequest.originalVal = (mPropertyHangUpBean.originalVal);//资产原值
                            pandianRequest.user = (mPropertyHangUpBean.user);//挂账用户
                            pandianRequest.userId = (mPropertyHangUpBean.userId);//挂账用户id
                            pandianRequest.remarks = (mPropertyHangUpBean.remarks); //备注
                            pandianRequest.deptId = (mPropertyHangUpBean.deptId); //部门ID
                            pandianRequest.position = (mPropertyHangUpBean.position); //地理位置
                            pandianRequest.photoOriginal = (mPropertyHangUpBean.photoOriginal); //资产图片
                            pandianRequest.type = (mPropertyHangUpBean.type); //盘点类型
                        } else {
                            pandianRequest = null;
                        }
                    }
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mTip.setText("没有查询到匹配的资产信息");
                    Toast.makeText(PropertyHangUpQueryActivity.this, result.message, Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * Routes the header buttons, the two staff pickers and commit. Request codes 1001, 1002 and
     * 1003 sent from here select the branch taken in onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnScan:
                Intent intent = new Intent(this, ScanActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "扫描条形码");
                // The scanner's "result" extra is fed back into the search box in
                // onActivityResult.
                startActivityForResult(intent, 1002);
                break;
            case R.id.btnClose:
                finish();
                break;
            case R.id.user:
                startActivityForResult(new Intent(this, StaffListActivity.class), 1001);
                break;
            case R.id.pandian_rl:
                startActivityForResult(new Intent(this, StaffListActivity.class), 1003);
                break;
            case R.id.commit:
                // The position is trimmed, so whitespace alone counts as empty in both modes.
                mPositionStr = mPosition.getText().toString().trim();
                // Stocktake: a position is required. If a request exists, it gets the position
                // plus the current time, in a Chinese-style year-month-day HH:mm:ss form, as both
                // checkTime and updateTime. If pandianRequest is null, nothing is sent and no
                // message is shown.
                if (type == 1) {
                    if (TextUtils.isEmpty(mPositionStr)) {
                        Toast.makeText(this, "请填写地理位置", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (pandianRequest != null) {
                        pandianRequest.position = mPositionStr;
                        String date = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
                        pandianRequest.checkTime = date;
                        pandianRequest.updateTime = date;
                        panDianCommit();
                    }


                } else {
                    // Hang-up: requires a user picked through request 1001 and a position. The
                    // time sent uses getTime's yyyy-MM-dd HH:mm:ss form, which differs from the
                    // stocktake timestamp.
                    if (TextUtils.isEmpty(mUserName)) {
                        Toast.makeText(this, "请选择使用人", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(mPositionStr)) {
                        Toast.makeText(this, "请填写地理位置", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mLoadingDialog.show();
                    // Sends the asset number from the last successful lookup with the chosen user
                    // and position, and shows the loading dialog until a reply or error arrives.
                    mApiManager.hangUpProperty(mUserId, mUserName, mPositionStr, mPropertyHangUpBean.assetNum, getTime(new Date()), new MyObserver<HttpBaseResponse>(this) {
                        @Override
                        public void onError(NetExceptionHandle.ResponeThrowable throwable) {
                            mLoadingDialog.dismiss();
                        }

                        @Override
                        public void onNext(HttpBaseResponse result) {
                            super.onNext(result);
                            mLoadingDialog.dismiss();
                            // On success the button is disabled and relabelled so the same asset
                            // cannot be submitted twice. The server message is shown either way.
                            if (result.code.equals("success")) {
                                mCommit.setEnabled(false);
                                mCommit.setText("资产挂账成功");

                            }
                            Toast.makeText(PropertyHangUpQueryActivity.this, result.message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;


        }
    }

    /**
     * Sends the prepared stocktake; an actual user must first have been picked through request
     * 1003. It uses a plain RxJava Observer instead of MyObserver, so every callback, including
     * errors, is handled here.
     */
    private void panDianCommit() {
        if (pandianRequest.actualUser == null || pandianRequest.actualUser.isEmpty()) {
            Toast.makeText(this, "请选择实际使用人", Toast.LENGTH_SHORT).show();
            return;
        }
        mLoadingDialog.show();
        mApiManager.panDianProperty(pandianRequest, new Observer<HttpBaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(HttpBaseResponse result) {
                // The dialog closes before the code is checked, so it never stays open after a
                // reply.
                mLoadingDialog.dismiss();
                if (result.code.equals("success")) {
                    mCommit.setEnabled(false);
                    mCommit.setText("资产盘点成功");

                }
                Toast.makeText(PropertyHangUpQueryActivity.this, result.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable e) {
                mLoadingDialog.dismiss();
                Toast.makeText(PropertyHangUpQueryActivity.this, "盘点异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Creates a formatter per call, using the default locale and time zone with the pattern
     * yyyy-MM-dd HH:mm:ss.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or scanner returns without RESULT_OK and changes nothing.
        if (resultCode == RESULT_OK) {
            // Hang-up user choice: the name fills the user field, and both mUserName and mUserId
            // (the employee number turned into text) are sent at commit.
            if (requestCode == 1001) {
                StaffListBean.StaffBean bean = (StaffListBean.StaffBean) data.getSerializableExtra("staff");
                mUser.setText(bean.getName());
                mUserId = bean.getEmployeeNo() + "";
                mUserName = bean.getName();
            } else if (requestCode == 1002) {
                String result = data.getStringExtra("result");
                if (!TextUtils.isEmpty(result)) {
                    // Passing true submits the query, which runs queryResult through the listener
                    // set in onCreate.
                    mSearchView.setQuery(result, true);
                }
            } else if (requestCode == 1003) {
                StaffListBean.StaffBean bean = (StaffListBean.StaffBean) data.getSerializableExtra("staff");
                mRealUser.setText(bean.getName());
                if (pandianRequest != null) {
                    pandianRequest.actualUser = (bean.getEmployeeNo());
                }
            }
        }
    }


    /**
     * Keeps the default back behaviour, which finishes this screen.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }
}
