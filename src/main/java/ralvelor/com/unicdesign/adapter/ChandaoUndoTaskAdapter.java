/*
 * Lists pending tasks from a task-list response, one row per UndoTask with project, name, hours,
 * progress and content. Rows are inflated once and reused through a holder in the view tag.
 * refreshUi swaps in a new list and redraws.
 */
package ralvelor.com.unicdesign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.net.response.UnDoTaskListResponse;

/**
 * Description:禅道待办
 */

public class ChandaoUndoTaskAdapter extends BaseAdapter {
    /**
     * Replaced only by refreshUi, and getCount and getView always read whichever list is current.
     */
    private List<UnDoTaskListResponse.UndoTask> undoTaskList;
    private Context context;
    private LayoutInflater layoutInflater;

    public ChandaoUndoTaskAdapter(Context context, List<UnDoTaskListResponse.UndoTask> undoTasks) {
        this.context = context;
        this.undoTaskList = undoTasks;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return undoTaskList.size();
    }

    @Override
    public Object getItem(int position) {
        return undoTaskList.get(position);
    }

    public void refreshUi(List<UnDoTaskListResponse.UndoTask> undoTaskList) {
        // A null or empty list is ignored, so the previous rows stay on screen rather than being
        // cleared.
        if (undoTaskList != null && undoTaskList.size() > 0) {
            this.undoTaskList = undoTaskList;
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        UndoTaskViewHolder holder;
        // On a row's first use the layout is inflated and its five text views are cached in a
        // holder, so later binds skip findViewById.
        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.item_undo_task, null);
            holder = new UndoTaskViewHolder();
            holder.projectNameTv = (TextView) view.findViewById(R.id.item_undo_task_project);
            holder.taskNameTv = (TextView) view.findViewById(R.id.item_undo_task_name);
            holder.takeTimeTv = (TextView) view.findViewById(R.id.item_undo_task_time);
            holder.taskRateTv = (TextView) view.findViewById(R.id.item_task_rate);
            holder.taskContentTv = (TextView) view.findViewById(R.id.item_task_content);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (UndoTaskViewHolder) view.getTag();
        }
        // Null text fields are shown as empty strings, so setText never receives null.
        UnDoTaskListResponse.UndoTask undoTask = undoTaskList.get(position);
        holder.projectNameTv.setText(undoTask.taskProjname == null ? "" : undoTask.taskProjname);
        holder.taskNameTv.setText(undoTask.taskName == null ? "" : undoTask.taskName);
        // Zero shows only the unit. 0 hours gives "小时" and 3 gives "3小时". The rate follows the
        // same rule, so 0 shows "%" and 45 shows "45%".
        holder.takeTimeTv.setText(undoTask.taskAbsolutetime == 0 ? "小时" : undoTask.taskAbsolutetime + "小时");
        holder.taskRateTv.setText(undoTask.taskRate == 0 ? "%" : undoTask.taskRate + "%");
        holder.taskContentTv.setText(undoTask.taskcontent == null ? "" : undoTask.taskcontent);
        return view;
    }


    private static class UndoTaskViewHolder {
        TextView projectNameTv, taskNameTv, takeTimeTv,taskRateTv,taskContentTv;
    }
}
