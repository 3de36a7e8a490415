/*
 * Shows a fixed three-entry to-do menu (re-clock, leave, asset) in a RecyclerView and opens the
 * matching screen when an entry is tapped. initView builds the list once from onCreate, and
 * onItemClick maps the tapped position to an activity. The order of the list entries and the
 * switch cases must therefore stay in step.
 */
package ralvelor.com.unicdesign.todo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.activity.BaseActivity;
import ralvelor.com.unicdesign.todo.adapter.ToDoAdapter;
import ralvelor.com.unicdesign.view.itemdecor.MarginDecoration;

/**
 * 待办事项主页面
 */

public class ToDoMainActivity extends BaseActivity  implements BaseQuickAdapter.OnItemClickListener {
    private RecyclerView rvTodo;
    private ArrayList<ToDoAdapter.ToDoItem> list;
    private ToDoAdapter adapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_to_do);
        initView();
    }
    private void initView() {
        initTitle();
        // initTitle runs first so that the title view inherited from BaseActivity is set up before
        // it gets its text.
        titleTextView.setText("待办事项");
        rvTodo = (RecyclerView) findViewById(R.id.rv_todo);
        rvTodo.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ToDoAdapter();
        adapter.bindToRecyclerView(rvTodo);
        adapter.setOnItemClickListener(this);

        // All three entries share the same hint string as their second field; only the first
        // string differs.
        list = new ArrayList<>();
        list.add(new ToDoAdapter.ToDoItem(getString(R.string.todo_re_clock_in), getString(R.string.todo_hint)));
        list.add(new ToDoAdapter.ToDoItem(getString(R.string.todo_leave), getString(R.string.todo_hint)));
        list.add(new ToDoAdapter.ToDoItem(getString(R.string.todo_asset), getString(R.string.todo_hint)));
        adapter.setNewData(list);
        rvTodo.addItemDecoration(new MarginDecoration());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Position 0 opens re-clock, 1 opens leave and 2 opens asset; any other position is
        // ignored.
        switch (position) {
            case 0:
                startActivity(new Intent(ToDoMainActivity.this, ToDoReClockActivity.class));
                break;
            case 1:
                startActivity(new Intent(ToDoMainActivity.this, ToDoLeaveActivity.class));
                break;
            case 2:
                startActivity(new Intent(ToDoMainActivity.this, ToDoAssetActivity.class));
                break;
            default:
                break;
        }

    }
}
