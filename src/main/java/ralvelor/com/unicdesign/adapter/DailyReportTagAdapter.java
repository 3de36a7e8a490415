/*
 * Turns each string of the list into a tag for a flow layout, inflating item_tag_text anew on
 * every getView call and putting the string into its tv_content view.
 */
package ralvelor.com.unicdesign.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

import ralvelor.com.unicdesign.R;

public class DailyReportTagAdapter extends TagAdapter<String>{

    public DailyReportTagAdapter(List<String> datas) {
        super(datas);
    }

    @Override
    public View getView(FlowLayout parent, int position, String s) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View view = mInflater.inflate(R.layout.item_tag_text, null);
        TextView tv = view.findViewById(R.id.tv_content);
        tv.setText(s);
        return view;
    }

}
