/*
 * Lists staff names in an AdapterView and filters them by a case-insensitive name prefix.
 * refreshUi copies new data into staffList and keeps a snapshot in mUnfilteredData. ArrayFilter
 * searches that snapshot in performFiltering, and publishResults replaces staffList with the
 * result list. getCount, getItem and getView then read the replaced list.
 */
package ralvelor.com.unicdesign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.net.response.StaffResponse;

public class StaffAdapter extends BaseAdapter implements Filterable{
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The list passed to the constructor is held as is, and publishResults later replaces it with
     * the filter's result list.
     */
    public List<StaffResponse.Staff> staffList;


    /**
     * Snapshot that filtering searches; null until refreshUi or the first filter pass fills it.
     */
    private ArrayList<StaffResponse.Staff> mUnfilteredData;
    private ArrayFilter mFilter;


    public StaffAdapter(Context mContext,List<StaffResponse.Staff> staffList) {
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.staffList = staffList;
    }

    @Override
    public int getCount() {
        return staffList.size();
    }

    @Override
    public StaffResponse.Staff getItem(int i) {
        return staffList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id.
        return i;
    }

    /**
     * A null list is ignored. mUnfilteredData is replaced with a copy of the lists passed here,
     * so later filtering searches them.
     */
    public void refreshUi(List<StaffResponse.Staff> lists){
        if (lists!=null){
            staffList.clear();
            staffList.addAll(lists);
            mUnfilteredData = new ArrayList<StaffResponse.Staff>(lists);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflates and stores a ViewHolder in the tag only when there is no recycled view; a
        // recycled view reuses its stored holder.
        if (view==null){
            viewHolder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.item_staff, null);
            viewHolder.staffNameTv = (TextView) view.findViewById(R.id.staff_real_name);
            view.setTag(viewHolder);
        }else {
            viewHolder  = (ViewHolder) view.getTag();
        }
        StaffResponse.Staff itemInfo = staffList.get(i);
        viewHolder.staffNameTv.setText(itemInfo.name);
        return view;
    }

    public static class ViewHolder{
        private TextView staffNameTv;
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused afterwards.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // If no snapshot exists yet, it is made on the filter's worker thread, from whatever
            // staffList holds at that moment.
            if (mUnfilteredData == null) {
                mUnfilteredData = new ArrayList<StaffResponse.Staff>(staffList);
            }

            // A null or empty prefix returns the snapshot list object itself rather than a copy.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<StaffResponse.Staff> list = mUnfilteredData;
                results.values = list;
                results.count = list.size();
            } else {
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<StaffResponse.Staff> unfilteredValues = mUnfilteredData;
                int count = unfilteredValues.size();

                ArrayList<StaffResponse.Staff> newValues = new ArrayList<StaffResponse.Staff>(count);

                for (int i = 0; i < count; i++) {
                    StaffResponse.Staff staff = unfilteredValues.get(i);
                    if ( (staff != null)&&(staff.name != null) ) {

                        // Both sides are lower-cased, so prefix "Li" matches "Lisa" and "liam" but
                        // not "Ali"; null entries and null names are skipped.
                        if (staff.name.toLowerCase().startsWith(prefixString)){
                            newValues.add(staff);
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            staffList = (List<StaffResponse.Staff>)results.values;
            // A non-empty result refreshes the list; an empty one invalidates the data set
            // instead.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }


}
