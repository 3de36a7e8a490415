/*
 * Hosts the work navigation graph and keeps its title bar in step with the current destination. On
 * the normal page only the close image shows; on any other page the back and save buttons show
 * instead. The back button pops the graph, and the save button posts WorkEvent.ACTION_SAVE on the
 * DevRing bus. initData asks the presenter for the pending process count, and setProcessCount
 * stores a count and announces changes.
 */
package com.syvanix.oa.features.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.ljy.devring.DevRing;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.event.StandbyCornerChangeEvent;
import com.syvanix.oa.api.event.WorkEvent;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.main.presenter.WorkActivityPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * 工作台：承载工作导航图（全部应用 → 编辑常用应用），标题栏随页面切换普通与编辑状态
 */
public class WorkActivity extends BaseActivity<WorkActivityPresenter> {
    private TextView leftBtn;
    private TextView rightBtn;
    private ImageView leftImage;
    private NavController mNavController;

    @Override
    public WorkActivityPresenter newP() {
        return new WorkActivityPresenter();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_work;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        leftBtn = findViewById(R.id.leftBtn);
        rightBtn = findViewById(R.id.rightBtn);
        leftImage = findViewById(R.id.leftImage);
        mNavController = Navigation.findNavController(this, R.id.navHostFragment);
        // Runs on each destination change, so the bar also matches the page after navigating back.
        mNavController.addOnNavigatedListener((controller, destination) -> {
            boolean isNormal = destination.getId() == R.id.workNormalFragment;
            leftImage.setVisibility(isNormal ? View.VISIBLE : View.GONE);
            leftBtn.setVisibility(isNormal ? View.GONE : View.VISIBLE);
            rightBtn.setVisibility(isNormal ? View.GONE : View.VISIBLE);
        });
        // Only on a fresh start: after recreation the NavController restores its own back stack,
        // so navigating again would stack a second edit page.
        if (savedInstanceState == null && getIntent().getBooleanExtra("isEditFirst", false)) {
            mNavController.navigate(R.id.action_workNormalFragment_to_workEditFragment);
        }
    }

    @Override
    protected void initEvent() {
        leftImage.setOnClickListener(view -> finish());
        leftBtn.setOnClickListener(view -> mNavController.navigateUp());
        //保存常用应用
        rightBtn.setOnClickListener(view -> DevRing.busManager().postEvent(new WorkEvent(WorkEvent.ACTION_SAVE)));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getP().getProcessCount();
    }

    public void setProcessCount(int count) {
        // Skips equal counts, so StandbyCornerChangeEvent is posted only when the shared static
        // count actually changes; e.g. receiving 3 and then 3 again posts once.
        if (JMessageManager.PROCESS_TODO_COUNT == count) {
            return;
        }
        JMessageManager.PROCESS_TODO_COUNT = count;
        EventBus.getDefault().post(new StandbyCornerChangeEvent());
    }
}
