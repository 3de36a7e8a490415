/*
 * Recycles rows. getView inflates a row only when the list gives no view to reuse, tags the new
 * row with a ViewHolder, and passes that holder to the subclass's getView. The subclass then finds
 * child views through obtainView, which searches for each id only once per row.
 */
package ralvelor.com.unicdesign.mail.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView/GridView adapter over a list: subclasses give the row layout and bind a row through
 * the ViewHolder, which caches the row's views by id.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    protected Activity context;
    protected List<T> list;

    public MyBaseAdapter(Activity context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated against parent but not attached, so the parent's layout params apply and
            // the list view adds the row itself.
            convertView = context.getLayoutInflater().inflate(setLayoutRes(), parent, false);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        return getView(position, convertView, parent, viewHolder);
    }

    protected abstract int setLayoutRes();

    protected abstract View getView(int position, View convertView, ViewGroup parent, ViewHolder viewHolder);

    public static class ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        /**
         * convertView must be the row this holder is tagged on, because the first lookup for an id
         * is cached and returned for that row from then on.
         */
        public View obtainView(View convertView, int id) {
            View view = views.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }
}
