/*
 * Lets the user pick staff members, either as daily-report recipients or, when started with type
 * 2, as members of a new group chat, and returns the picks to the caller. The full staff list is
 * loaded with an empty search term; typing narrows it through the same fuzzy-search call, and
 * clearing the query reloads the full list. Picked ids and names are kept in two parallel lists
 * whose indexes must stay aligned: tapping a row adds to both or removes from both at the same
 * index, and the adapter re-marks checked rows from the id list. The confirm button copies both
 * lists into string arrays in the result intent.
 */
package ralvelor.com.unicdesign.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvelor.im.activity.GroupActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.adapter.DailyReportPersonAdapter;
import ralvelor.com.unicdesign.app.RalvelorSignApp;
import ralvelor.com.unicdesign.bean.StaffListBean;
import ralvelor.com.unicdesign.net.MyObserver;
import ralvelor.com.unicdesign.net.NetExceptionHandle;
import ralvelor.com.unicdesign.net.response.BaseResponse;

public class ReportPersonReceiveActivity extends BaseActivity {

    private SearchView.SearchAutoComplete mSearchAutoComplete;
    private SearchView searchView;
    private IndexableLayout contactIndextableLayout;
    private DailyReportPersonAdapter dailyReportPersonAdapter;

    /**
     * These are the rows currently shown; each search response replaces or clears them.
     */
    private List<StaffListBean.StaffBean> staffList;

    //人员id（员工编号）集合
    private ArrayList<String> chooseIdList = new ArrayList<>();
    //人员name集合
    private ArrayList<String> chooseNameList = new ArrayList<>();

    //选人类型 0 日报接收人 2 发起群聊
    private int chooseType = -1;

    private TextView myGroup;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_recive);

        initView();

    }

    private void initView() {
        initTitle();

        Intent intent = this.getIntent();
        // The caller must pass extras, because getStringArrayList is called on this bundle below.
        Bundle bundle = this.getIntent().getExtras();
        chooseType = intent.getIntExtra("type", -1);

        // Type 2 changes the title and shows a "my group" link that opens GroupActivity.
        if(chooseType == 2){
            titleTextView.setText("发起群聊");
            myGroup = (TextView)findViewById(R.id.my_group);
            myGroup.setVisibility(View.VISIBLE);
            myGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ReportPersonReceiveActivity.this, GroupActivity.class));
                }
            });
        }else{
            titleTextView.setText("日报接收人");
        }


        // A missing list becomes an empty one, so the add and remove calls in the click handler
        // always have a list to work on.
        chooseIdList = bundle.getStringArrayList("idList") == null ? new ArrayList<String>()
                : bundle.getStringArrayList("idList");
        chooseNameList = intent.getStringArrayListExtra("nameList") == null ?
                new ArrayList<String>() : bundle.getStringArrayList("nameList");
        titleRightTextView.setText("确定");
        titleRightTextView.setOnClickListener(this);
        titleRightTextView.setVisibility(View.VISIBLE);

        searchView = (SearchView) findViewById(R.id.report_search);

        // When the search box loses focus, the activity runs its back handling.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    onBackPressed();
                }
            }
        });

        if (searchView != null) {
            // Reflection reads SearchView's private mSearchPlate field to make the search plate
            // background transparent. Any exception, for example a missing field, is only printed,
            // and the default look stays.
            try {        //--拿到字节码
                Class<?> argClass = searchView.getClass();
                //--指定某个私有属性,mSearchPlate是搜索框父布局的名字
                Field ownField = argClass.getDeclaredField("mSearchPlate");
                //--暴力反射,只有暴力反射才能拿到私有属性
                ownField.setAccessible(true);
                View mView = (View) ownField.get(searchView);
                //--设置背景
                mView.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        searchView.setQueryHint("输入姓名、工号或姓名首字母（小写）");
        mSearchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById
                (R.id.search_src_text);
        mSearchAutoComplete.setHintTextColor(Color.parseColor("#66666666"));
        mSearchAutoComplete.setTextColor(getResources().getColor(R.color.colorPrimary));
        mSearchAutoComplete.setTextSize(14);


        // Both submit and every text change run a search, so each keystroke sends a request and
        // the list follows the typed text.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                queryResult(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                queryResult(newText);

                return true;
            }
        });

        contactIndextableLayout = (IndexableLayout) findViewById(R.id.contact_indexableLayout);
        contactIndextableLayout.setLayoutManager(new LinearLayoutManager(this));
        dailyReportPersonAdapter = new DailyReportPersonAdapter(this);
        contactIndextableLayout.setAdapter(dailyReportPersonAdapter);
        contactIndextableLayout.setOverlayStyle_MaterialDesign(Color.RED);
        contactIndextableLayout.setCompareMode(1);

        initData();


        dailyReportPersonAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<StaffListBean.StaffBean>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, StaffListBean.StaffBean entity) {
                if (originalPosition < 0) {
                    showToast("选中Header/Footer:" + entity.getName() + "  当前位置:" + currentPosition);
                }
                // The employee number is turned into a string so it can match the id list passed
                // in by the caller.
                String id = "" + entity.getEmployeeNo();
                if (!chooseIdList.contains(id)) {
                    chooseIdList.add(id);
                    chooseNameList.add(entity.getName());
                } else {
                    // Removing by index from both lists keeps names aligned with ids; remove(int)
                    // is used here, not remove(Object).
                    int index = chooseIdList.indexOf(id);
                    chooseIdList.remove(index);
                    chooseNameList.remove(index);
                }

                //标记状态
                dailyReportPersonAdapter.refreshCheckStatus(chooseIdList);

            }
        });
    }

    private void queryResult(String queryCondition) {
        // An emptied query reloads the full list through initData, which also restores the check
        // marks.
        if (queryCondition.isEmpty()) {
            initData();
            return;
        }
        RalvelorSignApp.getInstance().apiManager
                .getListVague(queryCondition, new MyObserver<BaseResponse<StaffListBean>>(this) {

                    @Override
                    public void onError(NetExceptionHandle.ResponeThrowable throwable) {
                        Toast.makeText(ReportPersonReceiveActivity.this, "查询异常!", Toast
                                .LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseResponse<StaffListBean> response) {
                        super.onNext(response);
                        // Rows are taken only when the code is "200" and the total is above 0.
                        // Otherwise the shown list is emptied in place, or created first if no
                        // list was loaded yet, and a toast is shown.
                        if (response.getCode().equals("200") && response.getData().getTotal() > 0) {
                            staffList = response.getData().getRows();

                        } else {
                            if (staffList == null) {
                                staffList = new ArrayList<>();
                            }
                            staffList.clear();
                            Toast.makeText(ReportPersonReceiveActivity.this, "没有查询到匹配的员工信息", Toast
                                    .LENGTH_SHORT).show();
                        }
                        // The adapter gets the same list instance, which may just have been
                        // cleared.
                        dailyReportPersonAdapter.setDatas(staffList);
                    }
                });

    }


    private void initData() {
        RalvelorSignApp.getInstance().apiManager.getListVague("", new MyObserver<BaseResponse<StaffListBean>>(this) {

            @Override
            public void onNext(BaseResponse<StaffListBean> response) {
                super.onNext(response);
                // A non-200 code leaves the current rows in place and shows no message.
                if (response.getCode().equals("200")) {
                    staffList = response.getData().getRows();
                    dailyReportPersonAdapter.setDatas(staffList);
                    // Checked rows are marked again after the data is replaced, so preselected ids
                    // stay visibly checked.
                    dailyReportPersonAdapter.refreshCheckStatus(chooseIdList);
                    //初始化选中数据
                }
            }

            @Override
            public void onError(NetExceptionHandle.ResponeThrowable throwable) {
                Toast.makeText(ReportPersonReceiveActivity.this, "查询异常!", Toast
                        .LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.right:
                // An empty pick is blocked for the recipient type and for type 2; any other type,
                // including CHOOSE_COPY_TYPE, may confirm with nothing picked.
                if (chooseType == DailyReportActivity.CHOOSE_MAIN_TYPE) {
                    if (chooseIdList.size() == 0) {
                        showToast("请选择日报接收人");
                        return;
                    }
                } else if (chooseType == 2) {
                    if (chooseIdList.size() == 0) {
                        showToast("请选择联系人");
                        return;
                    }
                }

                Intent intent = new Intent();

                // The arrays keep list order, so idArr[i] and nameArr[i] describe the same person.
                String[] nameStrings = new String[chooseNameList.size()];
                for (int i = 0, k = chooseNameList.size(); i < k; i++) {
                    nameStrings[i] = chooseNameList.get(i);
                }

                String[] idStrings = new String[chooseIdList.size()];
                for (int i = 0, k = chooseIdList.size(); i < k; i++) {
                    idStrings[i] = chooseIdList.get(i);
                }

                intent.putExtra("idArr", idStrings);
                intent.putExtra("nameArr", nameStrings);
                // A result is set only for the recipient type, the copy type and type 2. For any
                // other type the activity finishes without setResult, so the caller gets
                // RESULT_CANCELED.
                if (chooseType == DailyReportActivity.CHOOSE_MAIN_TYPE) {
                    setResult(RESULT_OK, intent);
                }

                if (chooseType == DailyReportActivity.CHOOSE_COPY_TYPE) {
                    setResult(RESULT_OK, intent);
                }
                if (chooseType == 2) {
                    setResult(RESULT_OK, intent);
                }

                finish();
                break;
        }
    }
}
