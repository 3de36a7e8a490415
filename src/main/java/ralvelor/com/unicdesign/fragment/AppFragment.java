/*
 * Fragment that lists groups of apps read from a JSON file bundled in the assets. Creating the
 * view inflates the layout, then initView finds the RecyclerView, gives it a vertical linear
 * layout and binds the adapter, and finally initData parses the asset with Gson and hands the list
 * to the adapter. The asset is read and parsed on the calling thread each time the view is
 * created.
 */
package ralvelor.com.unicdesign.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.adapter.AppAdapter;
import ralvelor.com.unicdesign.bean.SmallAppBean;
import ralvelor.com.unicdesign.mail.utils.FileUtils;

public class AppFragment extends Fragment{

    private RecyclerView appRecyclerView;

    private AppAdapter mAdapter;

    private List<SmallAppBean> mDataList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app, container,false);
        initView(view);
        return view;
    }

    public static AppFragment newInstance() {
        AppFragment fragment = new AppFragment();

        return fragment;
    }
    private void initView(View view){
        appRecyclerView = (RecyclerView)view.findViewById(R.id.app_rv);
        mAdapter = new AppAdapter();
        appRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter.bindToRecyclerView(appRecyclerView);
        initData();
    }

    private void initData(){
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<SmallAppBean> type, so Gson
        // builds SmallAppBean elements rather than untyped maps.
        Type listType = new TypeToken<List<SmallAppBean>>(){}.getType();
        String json = FileUtils.readTextFromAssets(getActivity(), "data/app.json");
        // The parsed list replaces the empty list the field started with.
        mDataList = gson.fromJson(json, listType);
        mAdapter.setNewData(mDataList);
    }
}
