/*
 * Adapter for a FlowLayout of filter tags that keeps each TagEntity's selected flag in step with
 * how its tag is drawn. setSelected reports the stored flag for each entity. onSelected and
 * unSelected switch the tag between a filled purple style with white text and a grey-bordered
 * style, and they write the new state back to the entity, so the data list reflects what the user
 * chose.
 */
package com.syvanix.oa.features.work.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.TagEntity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class FiltrateTagAdapter extends TagAdapter<TagEntity> {

    public FiltrateTagAdapter(List<TagEntity> datas) {
        super(datas);
    }

    @Override
    public View getView(FlowLayout parent, int position,TagEntity entity) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag_process_filtrate_text, null);
        TextView tv = view.findViewById(R.id.tv_content);
        tv.setText(entity.getContent());
        return view;
    }

    @Override
    public void onSelected(int position, View view) {
        TextView tv = view.findViewById(R.id.tv_content);
        tv.setBackgroundResource(R.drawable.bg_tv_round_4_purple);
        tv.setTextColor(Color.WHITE);
        getItem(position).setSelected(true);
    }

    @Override
    public void unSelected(int position, View view) {
        TextView tv = view.findViewById(R.id.tv_content);
        tv.setBackgroundResource(R.drawable.bg_tv_round_4_gray_border);
        tv.setTextColor(view.getContext().getResources().getColor(R.color.tv_primary));
        getItem(position).setSelected(false);
    }

    @Override
    public boolean setSelected(int position, TagEntity t) {
        // Returning true here shows the tag as chosen from the start.
        return t.isSelected();
    }
}
