/*
 * ListView adapter for point-of-interest results with single selection: checkedIndext holds the
 * one selected position, with -1 for none, and getView ticks the CheckBox only on that row.
 * refreshUI copies a new result list into the held list and clears the selection, while setChecked
 * moves the selection; both redraw the list through notifyDataSetChanged.
 */
package ralvelor.com.unicdesign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.net.BaiduApi.POI;

public class PoiAdapter extends BaseAdapter {
    private Context mcontext;
    private LayoutInflater layoutInflater;
    /**
     * The constructor replaces this with the caller's list itself, so refreshUI's clear and addAll
     * change the list that was passed in.
     */
    private List<POI> mPoiList = new ArrayList<POI>();
    /**
     * -1 means no row is selected.
     */
    private int checkedIndext = -1;

    public PoiAdapter(Context context, List<POI> poiList) {
        mcontext = context;
        mPoiList = poiList;
        layoutInflater = LayoutInflater.from(mcontext);
    }

    @Override
    public int getCount() {
        return mPoiList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPoiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void refreshUI(List<POI> poiList){
        // A null list is ignored, keeping the current results and selection.
        if(null != poiList){
            // Reset because the old index refers to the previous results.
            checkedIndext = -1;
            mPoiList.clear();
            mPoiList.addAll(poiList);
            this.notifyDataSetChanged();
        }
    }

    /**
     * There is no range check; an index matching no row leaves every row unchecked.
     */
    public void setChecked(int indext){
        this.checkedIndext = indext;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are inflated once and their child views cached in the tag holder for reuse.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_poi, null);
            holder = new ViewHolder();
            holder.poiNameTV = (TextView) convertView.findViewById(R.id.poi_name);
            holder.poiAddrTV = (TextView) convertView.findViewById(R.id.poi_address);
            holder.poiCheck = (CheckBox) convertView.findViewById(R.id.poi_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        POI poiInfo = mPoiList.get(position);
        holder.poiNameTV.setText(poiInfo.name);
        // addr is preferred, with address as the fallback when addr is null.
        if(null != poiInfo.addr){
            holder.poiAddrTV.setText(poiInfo.addr);
        } else {
            holder.poiAddrTV.setText(poiInfo.address);
        }

        // Both branches are needed because a recycled view keeps its previous checked state.
        if(checkedIndext == position){
            holder.poiCheck.setChecked(true);
        } else {
            holder.poiCheck.setChecked(false);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView poiNameTV;
        TextView poiAddrTV;
        CheckBox poiCheck;
    }
}
