/*
 * Shows one person's star record: a header with name and department, red and black star totals,
 * and a list of individual star entries. onCreate inflates the layout, then initView binds the
 * views and the list adapter, then initData reads the intent extras and requests the data. The
 * response fills the adapter and both total labels, and the progress dialog opened before the
 * request is closed on completion or error. Without a user id the screen shows a message and
 * closes.
 */
package ralvelor.com.unicdesign.starrank;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;

import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.activity.BaseActivity;
import ralvelor.com.unicdesign.bean.StarRankDetailBean;
import ralvelor.com.unicdesign.bean.StarRankPersonDetailBean;
import ralvelor.com.unicdesign.bean.UserDetailBean;
import ralvelor.com.unicdesign.net.ApiManager;
import ralvelor.com.unicdesign.net.MyObserver;
import ralvelor.com.unicdesign.net.NetExceptionHandle;
import ralvelor.com.unicdesign.net.response.BaseResponse;
import ralvelor.com.unicdesign.sharepreferences.SharePreferencesHelper;
import ralvelor.com.unicdesign.starrank.adapter.StarRankMyAdapter;
import ralvelor.com.unicdesign.todo.ToDoUtils;
import ralvelor.com.unicdesign.view.itemdecor.MarginDecoration;

public class StarRankMyActivity extends BaseActivity {
    private RecyclerView rvStarRank;
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvDesc;
    private TextView tvRedStar;
    private TextView tvBlackStar;
    private StarRankMyAdapter adapter;
    private List<StarRankDetailBean> list;
    private String userId;
    private String userName;
    private String userDep;

    /**
     * Intent extra keys. EXTRA_USER_ID is required; name and department extras are only shown when
     * the id is not the current user's.
     */
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USER_NAME = "user_name";
    public static final String EXTRA_USER_DEP = "user_dep";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_rank_my);
        // initView must run first, because initData writes to tvName, tvDesc and adapter, which
        // initView creates.
        initView();
        initData();
    }

    private void initData() {
        userId = getIntent().getStringExtra(EXTRA_USER_ID);
        userName = getIntent().getStringExtra(EXTRA_USER_NAME);
        userDep = getIntent().getStringExtra(EXTRA_USER_DEP);
        // TextUtils.isEmpty treats both null and "" as missing, so either falls to the else branch
        // and closes the screen.
        if (!TextUtils.isEmpty(userId)) {
            showProgressDialog("加载中...");
            // For the signed-in user the header comes from the stored profile instead of the
            // extras; if no profile is stored the header keeps its layout defaults.
            if (userId.equals(ToDoUtils.getCurrentUserId())) {
                UserDetailBean bean = SharePreferencesHelper.getUserInfo();
                if (bean != null) {
                    tvName.setText(bean.getName());
                    tvDesc.setText(bean.getDeptName());
                }
            } else {
                tvName.setText(userName);
                tvDesc.setText(userDep);
            }
            // Only the user id is passed; the other three request arguments are null.
            ApiManager.getInstence().getMyStarRankList(userId, null, null, null, new MyObserver<BaseResponse<StarRankPersonDetailBean>>(this) {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(BaseResponse<StarRankPersonDetailBean> value) {
                    super.onNext(value);
                    // Only code "200" updates the screen; any other code leaves the list and
                    // totals as they were, and onComplete still closes the dialog.
                    if (value.getCode().equals("200")) {
                        list = value.getData().getData();
                        adapter.setNewData(list);
                        // Both totals use the same star_rank_num format string, differing only in
                        // the value supplied.
                        tvBlackStar.setText(getString(R.string.star_rank_num, value.getData().getBlack_total()));
                        tvRedStar.setText(getString(R.string.star_rank_num, value.getData().getRed_total()));
                    }
                }

                @Override
                public void onError(NetExceptionHandle.ResponeThrowable throwable) {
                    // Under the RxJava contract onComplete is not called after an error, so the
                    // dialog has to be closed here as well.
                    showToast(getString(R.string.net_error));
                    cancelProgressDialog();
                }

                @Override
                public void onComplete() {
                    cancelProgressDialog();
                }
            });
        } else {
            // Nothing can be loaded without an id, so the activity finishes right after the toast.
            showToast("获取数据失败！");
            finish();
        }
    }

    private void initView() {
        initTitle();
        // titleTextView and rlv are inherited fields that are used only after initTitle() has run.
        titleTextView.setText(R.string.star_rank_detail);
        rlv.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        titleTextView.setVisibility(View.VISIBLE);
        ivHead = (ImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvRedStar = (TextView) findViewById(R.id.tv_red_star);
        tvBlackStar = (TextView) findViewById(R.id.tv_black_star);
        rvStarRank = (RecyclerView) findViewById(R.id.rv_star_rank);
        rvStarRank.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StarRankMyAdapter();
        // Binding ties the adapter to this RecyclerView, so the later setNewData call in initData
        // refreshes the visible list.
        adapter.bindToRecyclerView(rvStarRank);
        rvStarRank.addItemDecoration(new MarginDecoration(MarginDecoration.TYPE_T));
    }
}
