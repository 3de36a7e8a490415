/*
 * Shows a quarter's star ranking as two tabs, a red list and a black list, each a RecyclerView
 * page in a ViewPager with its own adapter. A Calendar pinned to the first day of a quarter's
 * first month is the shared state: the arrows move it by three months, and refreshData relabels
 * the header and refetches with that date as yyyy-MM-dd, replacing both adapters' data on success.
 * initView must run before initData, because refreshData writes to tvDate and the adapters. The
 * title's right button opens the staff picker and forwards the pick to StarRankMyActivity.
 */
package ralvelor.com.unicdesign.starrank;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.activity.BaseActivity;
import ralvelor.com.unicdesign.activity.StaffListActivity;
import ralvelor.com.unicdesign.bean.StaffListBean;
import ralvelor.com.unicdesign.bean.StarRankListBean;
import ralvelor.com.unicdesign.net.ApiManager;
import ralvelor.com.unicdesign.net.MyObserver;
import ralvelor.com.unicdesign.net.NetExceptionHandle;
import ralvelor.com.unicdesign.net.response.BaseResponse;
import ralvelor.com.unicdesign.starrank.adapter.StarRankBlackListAdapter;
import ralvelor.com.unicdesign.starrank.adapter.StarRankListPagerAdapter;
import ralvelor.com.unicdesign.starrank.adapter.StarRankRedListAdapter;

/**
 * desc   : 明星榜单，可跳转个人明星主页
 */

public class StarRankListActivity extends BaseActivity {
    private TextView tvDate;
    private ImageView dateIncrease, dateDecrease;
    private TabLayout tlList;
    private ViewPager vpList;
    /**
     * After initData this is always day 1 of January, April, July or October; stepping by three
     * months keeps it that way.
     */
    private Calendar calendar;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    private StarRankListPagerAdapter pagerAdapter;
    /**
     * Page 0 is the red list and page 1 the black list, in the order StarRankListPagerAdapter
     * receives them.
     */
    private List<RecyclerView> viewList;
    private StarRankRedListAdapter redAdapter;
    private List<StarRankListBean.RedBean> redBeanList;
    private StarRankBlackListAdapter blackAdapter;
    private List<StarRankListBean.BlackBean> blackBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_rank_list);
        initView();
        initData();
    }

    /**
     * 初始化数据，设置当前日期
     */
    private void initData() {
        calendar = Calendar.getInstance();
        // The day goes to 1 before the month changes so a long month cannot roll over: on a 31st,
        // moving to April first would give day 31 of April, which a lenient Calendar pushes into
        // May.
        calendar.set(Calendar.DAY_OF_MONTH, 1);//默认显示本月第一天的数据
        int month = calendar.get(Calendar.MONTH);//默认显示本季度
        // Integer division maps months 0-2 to 0, 3-5 to 1 and so on; for August MONTH is 7, and 7
        // / 3 = 2, so the quarter starts in July.
        int season = month / 3;
        switch (season) {
            case 0:
                calendar.set(Calendar.MONTH, Calendar.JANUARY);//1-3月
                break;
            case 1:
                calendar.set(Calendar.MONTH, Calendar.APRIL);//4-6月
                break;
            case 2:
                calendar.set(Calendar.MONTH, Calendar.JULY);//7-9月
                break;
            case 3:
                calendar.set(Calendar.MONTH, Calendar.OCTOBER);//10-12月
                break;
        }
        refreshData();
    }

    private void refreshData() {
        // Calendar months count from 0, so for a July start (6) the header gets 7 and 9 as the
        // quarter's first and last month.
        tvDate.setText(getString(R.string.star_rank_season_date, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.MONTH) + 3));

        showProgressDialog("加载中...");
        // Sends the quarter's first day as formatted by getCurrentDate.
        ApiManager.getInstence().getStarRankList(getCurrentDate(), new MyObserver<BaseResponse<StarRankListBean>>(this) {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResponse<StarRankListBean> value) {
                super.onNext(value);
                // On any other code the toast shows and both pages keep their previous rows, even
                // though the header has already moved to the new quarter.
                if (value.getCode().equals("200")) {
                    blackBeanList = value.getData().getBlack();
                    redBeanList = value.getData().getRed();
                    redAdapter.setNewData(redBeanList);
                    blackAdapter.setNewData(blackBeanList);
                } else {
                    showToast("获取数据失败");
                }
            }

            @Override
            public void onError(NetExceptionHandle.ResponeThrowable e) {
                // Errors show the network message and close the dialog; onComplete closes it on
                // success.
                showToast(getString(R.string.net_error));
                cancelProgressDialog();
            }

            @Override
            public void onComplete() {
                cancelProgressDialog();
            }
        });
    }

    /**
     * 获取当前选择日期
     *
     * @return yyyy-MM-dd
     */
    private String getCurrentDate() {
        return format.format(calendar.getTime());
    }

    private void initView() {
        // The title views are looked up here directly, and this activity is registered as the back
        // button's listener so onClick can finish it.
        backImg = (ImageView) findViewById(com.ralvelor.oa.R.id.back);
        titleTextView = (TextView) findViewById(R.id.title);
        rlv = (RelativeLayout) findViewById(R.id.title_rlv);
        backImg.setOnClickListener(this);
        titleTextView.setText(R.string.star_rank_list);
        rlv.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        titleTextView.setVisibility(View.VISIBLE);

        tvDate = (TextView) findViewById(R.id.tv_date);
        dateIncrease = (ImageView) findViewById(R.id.date_increase);
        dateDecrease = (ImageView) findViewById(R.id.date_decrease);
        tlList = (TabLayout) findViewById(R.id.tl_list);
        vpList = (ViewPager) findViewById(R.id.vp_list);

        viewList = new ArrayList<>();
        // Both pages are inflated with no parent from the same layout, whose root is a
        // RecyclerView.
        RecyclerView redRecyclerView = (RecyclerView) getLayoutInflater().inflate(R.layout.item_star_rank_list_pager, null);
        RecyclerView blackRecyclerView = (RecyclerView) getLayoutInflater().inflate(R.layout.item_star_rank_list_pager, null);
        viewList.add(redRecyclerView);
        viewList.add(blackRecyclerView);
        pagerAdapter = new StarRankListPagerAdapter(viewList);

        redRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        redAdapter = new StarRankRedListAdapter();
        redAdapter.bindToRecyclerView(redRecyclerView);

        blackRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        blackAdapter = new StarRankBlackListAdapter();
        blackAdapter.bindToRecyclerView(blackRecyclerView);

        vpList.setAdapter(pagerAdapter);
        // setupWithViewPager builds one tab per page from the pager adapter's page titles.
        tlList.setupWithViewPager(vpList);

        dateIncrease.setOnClickListener(this);
        dateDecrease.setOnClickListener(this);
        findViewById(R.id.right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date_increase:
                // Calendar carries the year over, so October plus three months becomes January of
                // the next year.
                calendar.add(Calendar.MONTH, 3);//增加3个月，代表一个季度
                refreshData();
                break;
            case R.id.date_decrease:
                calendar.add(Calendar.MONTH, -3);//减少3个月，代表一个季度
                refreshData();
                break;
            case com.ralvelor.oa.R.id.back:
                finish();
                break;
            case R.id.right:
                // Request code 1001 is matched in onActivityResult.
                startActivityForResult(new Intent(StarRankListActivity.this, StaffListActivity.class),
                        1001);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                StaffListBean.StaffBean s = (StaffListBean.StaffBean) data.getSerializableExtra("staff");
                Intent intent = new Intent(StarRankListActivity.this, StarRankMyActivity.class);
                // The "" + prefix turns a null field into the text "null" rather than a null
                // extra.
                intent.putExtra("user_id", "" + s.getEmployeeNo());
                intent.putExtra("user_name", "" + s.getName());
                intent.putExtra("user_dep", "" + s.getDescStr());
                startActivity(intent);
            }
        }
    }
}
