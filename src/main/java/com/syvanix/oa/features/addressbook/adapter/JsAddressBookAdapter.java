/*
 * Backs a contact picker list with sticky letter headers and a side index bar. Each row's letter
 * comes from getLetter: the name is turned into pinyin, its first character is upper-cased and
 * kept if it is A–Z, and anything else becomes "#". Section start positions and their letters are
 * rebuilt from these letters at construction and in setNewData, then pushed to the SideBar. A new
 * section starts wherever the letter changes between neighbouring rows, so the list should already
 * be ordered by letter, or one letter can show up in several sections. Tapping a row toggles its
 * selection, which is recorded both in the bean's isSelected flag and in a list of employee
 * numbers.
 */
package com.syvanix.oa.features.addressbook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.AddressInsideEntity;
import com.syvanix.oa.features.im.utils.ViewHolder;
import com.syvanix.oa.features.im.utils.pinyin.HanziToPinyin;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.CircleImageView;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class JsAddressBookAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    /**
     * Holds the caller's list itself, not a copy, so isSelected changes made here are visible in
     * the caller's beans.
     */
    private List<AddressInsideEntity.RowsBean> mList = new ArrayList<>();//原始显示数据
    private Context mContext;
    private SideBar sidebar;
    /**
     * Position in mList where each section starts; null when the list is empty.
     */
    private int[] mSectionIndices;
    private String[] mSectionLetters;
    /**
     * Scratch field that each getLetter call overwrites, so it holds only the most recently
     * computed letter.
     */
    private String letter;
    private AddressInsideEntity.RowsBean lastItem;

    // 不可进行"操作"的选中项
    private ArrayList<String> noEditSelect = new ArrayList<>();
    /**
     * Employee numbers of the selected rows, in the order they were tapped or set.
     */
    private List<String> selectPeopleStrList = new ArrayList<>();
    /**
     * A value of zero or less means there is no limit on how many rows can be selected.
     */
    private int maxSelectNum = 0;

    /**
     * The sidebar must be non-null because it is updated here, and the indices are built before
     * the letters because getSectionLetters reads mSectionIndices.
     */
    public JsAddressBookAdapter(Context context, List<AddressInsideEntity.RowsBean> list, SideBar sidebar) {
        mContext = context;
        mList = list;
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        this.sidebar = sidebar;
        this.sidebar.updateLetter(mSectionLetters);
    }

    /**
     * Clears neither selectPeopleStrList nor noEditSelect, so numbers selected before stay in
     * getSelectData even when the new beans are not flagged.
     */
    public void setNewData(List<AddressInsideEntity.RowsBean> list) {
        mList = list;
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        this.sidebar.updateLetter(mSectionLetters);
        notifyDataSetChanged();
    }


    /**
     * For row letters A, A, B, B, B, D this returns [0, 2, 5].
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        if (mList.isEmpty()) {
            return null;
        }
        char lastFirstChar = getLetter(mList.get(0)).charAt(0);
        sectionIndices.add(0);
        for (int i = 1; i < mList.size(); i++) {
            if (getLetter(mList.get(i)).charAt(0) != lastFirstChar) {
                lastFirstChar = getLetter(mList.get(i)).charAt(0);
                sectionIndices.add(i);
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    /**
     * Builds one letter per section start, so [0, 2, 5] gives ["A", "B", "D"].
     */
    private String[] getSectionLetters() {
        if (mSectionIndices != null){
            String[] letters = new String[mSectionIndices.length];
            for (int i = 0; i < mSectionIndices.length; i++) {
                letters[i] = getLetter(mList.get(mSectionIndices[i]));
            }
            return letters;
        }
        return null;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        AddressInsideEntity.RowsBean entity = mList.get(position);
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.header, parent,
                    false);
            holder.text = (TextView) convertView.findViewById(R.id.section_tv);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        String headerStr = getLetter(entity);
        holder.text.setText(headerStr);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the letter's char code, for example 'B' gives 66 and '#' gives 35, so
        // rows with the same letter share a header.
        return getLetter(mList.get(position)).charAt(0);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Tokens tagged PINYIN add their spelling, and all other tokens add their source text; only
     * the first character of the joined string is used.
     */
    private String getLetter(AddressInsideEntity.RowsBean entity) {
        String name = entity.getName();
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name);
        StringBuilder sb = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (HanziToPinyin.Token token : tokens){
                if (token.type == HanziToPinyin.Token.PINYIN) {
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
        }

        // Covers a name that yields no tokens or only empty text.
        if (TextUtils.isEmpty(sb)) {
            letter = "#";
            return letter;
        }

        // Upper-casing before the match lets a lowercase first letter count, so "a…" gives "A",
        // while "7…" gives "#".
        String str = sb.toString().substring(0, 1).toUpperCase();
        if (str.matches("[A-Z]")){
            letter = str.toUpperCase();
        }else {
            letter = "#";
        }
        return letter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact, null);
        }
        CircleImageView head_icon_iv = ViewHolder.get(convertView, R.id.head_icon_iv);
        final ImageView checkBox = ViewHolder.get(convertView, R.id.checkBox);
        TextView name = ViewHolder.get(convertView, R.id.name);
        TextView userId = ViewHolder.get(convertView, R.id.userId);
        final AddressInsideEntity.RowsBean bean = mList.get(position);
        // The check image is set on every bind because a recycled view still shows the previous
        // row's state.
        checkBox.setImageResource( bean.isSelected  ? R.mipmap.ic_check_true : R.mipmap.ic_check_false);
        checkBox.setVisibility(View.VISIBLE);
        // The listener is set again on every bind so that it captures the bean at this position.
        convertView.setOnClickListener(v -> {
            //不可选中
            if (!noEditSelect.isEmpty() && noEditSelect.contains(bean.getEmployeeNo())) {
                ToastUtils.showShort("无法操作");
            } else { //选择人数的最大值
                // The limit only stops additions. With maxSelectNum 3 and three rows selected,
                // tapping a fourth row shows a toast, while tapping one of the three removes it.
                if (maxSelectNum > 0 && selectPeopleStrList.size() >= maxSelectNum
                        && !selectPeopleStrList.contains(bean.getEmployeeNo())) {
                    ToastUtils.showShort("您的选择人数已经达到最大值");
                } else {
                    if (selectPeopleStrList.contains(bean.getEmployeeNo())) {
                        selectPeopleStrList.remove(bean.getEmployeeNo());
                    } else {
                        selectPeopleStrList.add(bean.getEmployeeNo());
                    }
                    // The flag is flipped together with the list, and notifyDataSetChanged redraws
                    // every row's check image.
                    bean.isSelected = !bean.isSelected;
                    notifyDataSetChanged();
                }
            }
        });
        AvatarUtils.displayServerAvatar(head_icon_iv, bean.getHeadImg(), bean.getSex());
        name.setText(bean.getName());
        userId.setText("工号:" + bean.getEmployeeNo());
        return convertView;
    }

    /**
     * 获取选中数据
     */
    public List<String> getSelectData() {
        // Returns the live list, so later taps change what the caller holds.
        return selectPeopleStrList;
    }

    //编辑传过来的数据
    public void setSelectData(ArrayList<String> resultSelectPeople) {
        // Adds to the existing selection without clearing it. Numbers not found in mList are
        // ignored, and numbers already present are not added twice.
        for (String useId : resultSelectPeople) {
            for (int i = 0; i < mList.size(); i++) {
                AddressInsideEntity.RowsBean bean = mList.get(i);
                if (useId.equals(bean.getEmployeeNo())){
                    bean.setIsSelected(true);
                    if (!selectPeopleStrList.contains(bean.getEmployeeNo())) {
                        selectPeopleStrList.add(bean.getEmployeeNo());
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setNoEditSelectData(ArrayList<String> resultSelectPeople) {
        // Replaces the blocked list as a whole by storing the caller's list.
        this.noEditSelect = resultSelectPeople;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public int getPositionForSection(int i) {
        // Clamps the section index, so with three sections an index of 7 gives position 5 for [0,
        // 2, 5], and -2 gives 0.
        if (mSectionIndices == null || mSectionIndices.length == 0) {
            return 0;
        }
        if (i >= mSectionIndices.length) {
            i = mSectionIndices.length - 1;
        } else if (i < 0) {
            i = 0;
        }
        return mSectionIndices[i];

    }

    @Override
    public int getSectionForPosition(int i) {
        if (mSectionIndices == null) {
            return -1;
        }
        for (int j = 0; j < mSectionIndices.length; j++) {
            if (i < mSectionIndices[j]) {
                return j - 1;
            }
        }
        return mSectionIndices.length - 1;
    }


    /**
     * Returns one past the section's start position, not the start itself, so "B" with [0, 2, 5]
     * gives 3. A letter with no section gives -1.
     */
    public int getSectionForLetter(String letter) {
        if (mSectionIndices == null) {
            return -1;
        }
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (mSectionLetters[i].equals(letter)) {
                return mSectionIndices[i] + 1;
            }
        }
        return -1;
    }


    private static class HeaderViewHolder {
        TextView text;
    }

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }
}
