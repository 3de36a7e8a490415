/*
 * Shows a three-row star menu and opens a screen for the tapped row: the user's own record, the
 * ranking list, or the award form. The award row first asks the server for permission and opens
 * the form only on code "200". Rows are matched by position, so the order in which entries are
 * added to the list must match the cases in onItemClick.
 */
package ralvelor.com.unicdesign.starrank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.activity.BaseActivity;
import ralvelor.com.unicdesign.net.ApiManager;
import ralvelor.com.unicdesign.net.MyObserver;
import ralvelor.com.unicdesign.net.NetExceptionHandle;
import ralvelor.com.unicdesign.net.response.BaseResponse;
import ralvelor.com.unicdesign.starrank.adapter.StarRankAdapter;
import ralvelor.com.unicdesign.todo.ToDoUtils;
import ralvelor.com.unicdesign.view.itemdecor.MarginDecoration;

/**
 * desc   : 星级排名
 */

public class StarRankActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    private RecyclerView rvStarRank;
    private StarRankAdapter adapter;
    /**
     * The three menu rows in display order: index 0 is the user's own record, 1 the list, 2
     * awarding.
     */
    private List<StarRankAdapter.ToDoItem> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_rank);
        initView();
    }

    private void initView() {
        initTitle();
        titleTextView.setText(R.string.star_rank_menu);
        rlv.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        titleTextView.setVisibility(View.VISIBLE);

        rvStarRank = (RecyclerView) findViewById(R.id.rv_star_rank);
        rvStarRank.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StarRankAdapter();
        // bindToRecyclerView attaches the adapter to this RecyclerView, so the setNewData call
        // below fills it.
        adapter.bindToRecyclerView(rvStarRank);
        adapter.setOnItemClickListener(this);

        list = new ArrayList<>();
        list.add(new StarRankAdapter.ToDoItem(getString(R.string.star_rank_my), getString(R.string.star_rank_my_hint)));
        list.add(new StarRankAdapter.ToDoItem(getString(R.string.star_rank_list), getString(R.string.star_rank_list_hint)));
        list.add(new StarRankAdapter.ToDoItem(getString(R.string.star_rank_award), getString(R.string.star_rank_award_hint)));
        adapter.setNewData(list);
        rvStarRank.addItemDecoration(new MarginDecoration());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        switch (position) {
            case 0://我的
                Intent intent = new Intent(this, StarRankMyActivity.class);
                // Passes the current user's id so the record screen loads this user rather than a
                // picked colleague.
                intent.putExtra("user_id", ToDoUtils.getCurrentUserId());
                startActivity(intent);
                break;
            case 1://榜单
                startActivity(new Intent(this, StarRankListActivity.class));
                break;
            case 2://颁发
                // The dialog is closed in onError or onComplete; onNext leaves it up.
                showProgressDialog("验证中...");
                ApiManager.getInstence().checkPermissionAwardStar(new MyObserver<BaseResponse>(this) {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse value) {
                        super.onNext(value);
                        // Code "202" shows a no-permission toast; any other code does nothing here
                        // beyond the base onNext.
                        if (value.getCode().equals("200")) {
                            Intent intent = new Intent(StarRankActivity.this, StarRankAwardActivity.class);
                            startActivity(intent);
                        } else if(value.getCode().equals("202")) {
                            showToast("您无此权限");
                        }
                    }

                    @Override
                    public void onError(NetExceptionHandle.ResponeThrowable e) {
                        // Errors only close the dialog; no message is shown.
                        cancelProgressDialog();
                    }

                    @Override
                    public void onComplete() {
                        cancelProgressDialog();
                    }
                });
                break;
        }
    }
}
