/*
 * Feeds a sticky-header list of chat users when picking meeting members. Each row shows the
 * avatar, display name, user name and a check mark, and each header shows one letter. The letter
 * is the upper-cased first pinyin character of the display name, with '#' for anything outside
 * A–Z. Rows that share a letter share a header id. The selection is a separate list that
 * upDateView replaces. getSectionForLetter returns the first row with a letter, so grouping
 * depends on the list already being ordered by letter.
 */
package com.syvanix.oa.features.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvanix.oa.R;
import com.syvanix.oa.features.im.utils.HanyuPinyin;
import com.syvanix.oa.features.im.utils.ViewHolder;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.listview.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.model.UserInfo;

/**
 * 选择参会的群成员：按显示名拼音首字母分组（列表已排序），选中的成员打勾。
 */
public class ChooseMemberInVideoAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private final Context mContext;
    private final List<UserInfo> mList;
    /**
     * Starts empty, so no row is checked before upDateView is called; membership is tested with
     * contains, so selection follows UserInfo equality.
     */
    private List<UserInfo> mSelectList = new ArrayList<>();

    public ChooseMemberInVideoAdapter(Context context, List<UserInfo> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Replaces the selection with the caller's list and redraws, so every visible row recomputes
     * its check mark.
     */
    public void upDateView(List<UserInfo> selectList) {
        mSelectList = selectList;
        notifyDataSetChanged();
    }

    /**
     * 首字母为 letter 的第一个成员的位置，没有时为 -1
     */
    public int getSectionForLetter(String letter) {
        // Scans linearly and recomputes the pinyin for each row; on a list ordered by letter, rows
        // A, B, B give 1 for "B".
        for (int i = 0; i < mList.size(); i++) {
            if (getLetter(mList.get(i)).equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    private static String getLetter(UserInfo info) {
        String pinyin = HanyuPinyin.getInstance().getStringPinYin(info.getDisplayName());
        // Empty pinyin maps to '#'. Otherwise the first character is upper-cased, and a digit or
        // symbol that fails the A–Z test also becomes '#'.
        String letter = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
        return letter.matches("[A-Z]") ? letter : "#";
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact, parent, false);
        }
        ImageView head = ViewHolder.get(convertView, R.id.head_icon_iv);
        ImageView checkBox = ViewHolder.get(convertView, R.id.checkBox);
        TextView name = ViewHolder.get(convertView, R.id.name);
        TextView userId = ViewHolder.get(convertView, R.id.userId);
        UserInfo info = mList.get(position);
        AvatarUtils.displayJClientAvatar(head, info);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setImageResource(mSelectList.contains(info) ? R.mipmap.ic_check_true : R.mipmap.ic_check_false);
        name.setText(info.getDisplayName());
        userId.setText(info.getUserName());
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.section_tv)).setText(getLetter(mList.get(position)));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the letter's char code, for example 'A' gives 65 and '#' gives 35, so
        // adjacent rows with the same letter share one header.
        return getLetter(mList.get(position)).charAt(0);
    }
}
