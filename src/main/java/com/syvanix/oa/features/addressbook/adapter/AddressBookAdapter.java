/*
 * Backs a sticky-header contact list of StaffBean rows, grouped by the uppercase initial of each
 * name's pinyin (or '#'), for viewing, single choice or multiple choice. Section start positions
 * and their letters are rebuilt from the list in the constructor and in setNewData and pushed to
 * the SideBar. The sticky headers, the SectionIndexer methods and getSectionForLetter then read
 * them. Selection lives on each StaffBean's isSelected flag, with lastIndex and lastItem tracking
 * the single-choice pick. Row clicks flip these flags and redraw, and getSelectData collects the
 * flagged rows; the list is expected to arrive sorted so that rows with equal letters are
 * adjacent.
 */
package com.syvanix.oa.features.addressbook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.features.im.utils.ViewHolder;
import com.syvanix.oa.features.im.utils.pinyin.HanziToPinyin;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.CircleImageView;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录Adapter
 * List数据已经排序
 */
public class AddressBookAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    /**
     * 类型
     */
    private int type = -1; //0-单选 1-多选 -1-查看
    /**
     * In single-choice mode lastIndex is the position and lastItem the object of the current pick;
     * they are -1 and null when nothing is picked.
     */
    private int lastIndex = -1;
    private StaffBean lastItem;
    private CheckBox checkedView = null;
    private List<StaffBean> mList = new ArrayList<>();
    private Context mContext;
    private String letter;
    /**
     * Parallel arrays: entry i of mSectionIndices is where section i starts and mSectionLetters[i]
     * is its letter; both stay null for an empty list.
     */
    private int[] mSectionIndices;
    private String[] mSectionLetters;
    private SideBar sidebar;

    /**
     * Set after a row click so the redraw it triggers skips reloading avatars; setNewData,
     * setSelectData and setIsNotClickItem clear it again.
     */
    private boolean isClickItem = false;
    /**
     * When set, rows whose getThirdA is empty refuse selection and show a toast instead.
     */
    private boolean isChatChoose = false;
    /**
     * When set in multiple-choice mode, rows whose getThirdA is listed in preSelects cannot be
     * toggled.
     */
    private boolean isAddMember = false;
    private ArrayList<String> preSelects = new ArrayList<>();

    /**
     * Builds the sections at once and sends their letters to sidebar, so sidebar must not be null;
     * an empty persons list sends null letters.
     */
    public AddressBookAdapter(Context context, int type, List<StaffBean> persons, SideBar sidebar) {
        mContext = context;
        this.type = type;
        mList = persons;


        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        this.sidebar = sidebar;
        sidebar.updateLetter(mSectionLetters);


    }

    public void setNewData(List<StaffBean> newData) {

        isClickItem = false;
        // Points the single-choice position at the same picked object within the new list, or -1
        // if indexOf does not find it there, so later clicks compare against the right row.
        lastIndex = lastItem == null ? -1 : newData.indexOf(lastItem);
        mList = newData;
        // Indices must be rebuilt before letters, because getSectionLetters reads mSectionIndices.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        sidebar.updateLetter(mSectionLetters);
        notifyDataSetChanged();
    }


    /**
     * Walks the list once and records each position whose initial differs from the previous row's.
     * Example: initials A,A,B,D,D give [0,2,3]. An unsorted list with initials A,B,A would yield
     * three sections, two of them A.
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<>();
        if (!mList.isEmpty()) {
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
        return null;
    }

    /**
     * 返回StickyHeader的值
     */
    private String[] getSectionLetters() {
        // Takes the initial of the first row of each section, so starts [0,2,3] over initials
        // A,A,B,D,D give [A,B,D].
        if (mSectionIndices != null) {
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

        final HeaderViewHolder holder;
        StaffBean person = mList.get(position);
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.section_tv);

            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();

        }
        String headerStr = getLetter(person);
        holder.text.setText(headerStr);

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The header ID is the initial's char code, for example 65 for 'A' and 35 for '#', so
        // consecutive rows with the same initial share one sticky header.
        return getLetter(mList.get(position)).charAt(0);
    }


    private static class HeaderViewHolder {
        TextView text;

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

    /**
     * Concatenates the pinyin of PINYIN tokens with the source text of other tokens and keeps the
     * first character, uppercased. It returns that character only if it is A to Z; anything else,
     * or an empty result, becomes '#'. Example: a built string starting with 'w' gives 'W', and
     * one starting with '3' gives '#'.
     */
    private String getLetter(StaffBean mContactBean) {

        String name = mContactBean.getName();
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name);
        StringBuilder sb = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (HanziToPinyin.Token token : tokens) {
                if (token.type == HanziToPinyin.Token.PINYIN) {
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
        }
        if (!TextUtils.isEmpty(sb)) {
            letter = sb.toString().substring(0, 1).toUpperCase();

            //如果是字母
            if (letter.matches("[A-Z]")) {
                letter = letter.toUpperCase();
            } else {
                letter = "#";
            }
        } else {
            letter = "#";
        }
        return letter;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact,
                    null);
        }

        final CircleImageView headIconIv = (CircleImageView) ViewHolder.get(convertView,
                R.id.head_icon_iv);
        ImageView checkBox = (ImageView) ViewHolder
                .get(convertView, R.id.checkBox);

        TextView nameTv = (TextView) ViewHolder.get(
                convertView, R.id.name);
        TextView userIdTv = (TextView) ViewHolder.get(
                convertView, R.id.userId);


        final StaffBean mContactBean = mList.get(position);
        // View mode (-1) hides the check icon; in the choice modes the icon mirrors isSelected.
        checkBox.setVisibility(type == -1 ? View.GONE : View.VISIBLE);
        checkBox.setImageResource(mContactBean.isSelected ? R.mipmap.ic_check_true : R.mipmap.ic_check_false);

        // Click handling is attached only in the two choice modes; view-mode rows get no listener
        // here.
        if (type == 0 || type == 1) {
            convertView.setOnClickListener(v -> {
                if(isChatChoose){
                    if(TextUtils.isEmpty(mContactBean.getThirdA())){
                        ToastUtils.showShort("选择的用户没有开通IM功能!");
                        return;
                    }
                }
                // Single choice: with no current pick the row toggles; clicking the current pick
                // clears it; clicking another row unselects the old pick and selects this one.
                if (type == 0) {
                    if(lastItem == null){
                        mContactBean.isSelected = !mContactBean.isSelected;
                        lastIndex = mContactBean.isSelected ? position : -1;
                        lastItem = mContactBean.isSelected ? mContactBean : null;
                    } else if (lastIndex == position) {
                        mContactBean.isSelected = false;
                        lastIndex = -1;
                        lastItem = null;
                    } else {
                        if (lastItem != null) {
                            lastItem.isSelected = false;

                        }
                        mContactBean.isSelected = true;
                        lastIndex = position;
                        lastItem = mContactBean;
                    }
                } else if (type == 1) {
                    if(isAddMember){
                        if(preSelects.contains(mContactBean.getThirdA())){
                            return;
                        }
                    }
                    mContactBean.isSelected = !mContactBean.isSelected;
                }
                // Marks the redraw as click-driven so avatars are not reloaded, then redraws the
                // visible rows to show the new check states.
                isClickItem = true;
                notifyDataSetChanged();
            });
        }


        if (!isClickItem) {
            AvatarUtils.displayServerAvatar(headIconIv, mContactBean.getHeadImg(), mContactBean.getSex());
        }


        nameTv.setText(mContactBean.getName());
        userIdTv.setText("工号:" + mContactBean.getEmployeeNo());
        return convertView;
    }


    /**
     * Collects flagged rows in list order, so the result follows the sorted letter order.
     */
    public List<StaffBean> getSelectData() {
        List<StaffBean> data = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            StaffBean userDetails = mList.get(i);
            if (userDetails.isSelected) {
                data.add(userDetails);
            }
        }
        return data;
    }

    //设置已经选中的
    public void setSelectData(ArrayList<String> selectData) {
        // Matches by employee number, not getThirdA. It only sets selections and never clears
        // other rows; in single-choice mode the matched row becomes lastIndex.
        for (String employeeNo : selectData) {
            for (int i = 0; i < mList.size(); i++) {
                StaffBean userDetails = mList.get(i);
                if(employeeNo.equals(userDetails.getEmployeeNo())){
                    userDetails.setIsSelected(true);
                    if (type == 0) {
                        lastIndex = i;
                        lastItem = userDetails;
                    }
                }
            }
        }
        // Clearing isClickItem lets the redraw reload avatars. In single-choice mode, when several
        // numbers match, the last match in iteration order becomes lastItem.
        isClickItem = false;
        notifyDataSetChanged();
    }


    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }


    /**
     * Clamps the section into range before the lookup: with starts [0,2,3], section 5 maps to
     * section 2 and returns 3, and a negative section returns 0. With no sections it returns 0.
     */
    @Override
    public int getPositionForSection(int section) {
        if (mSectionIndices == null || mSectionIndices.length == 0) {
            return 0;
        }
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];

    }


    /**
     * Returns the index of the last section starting at or before position. With starts [0,2,3],
     * position 2 gives 1 and position 4 gives 2; null sections give -1.
     */
    @Override
    public int getSectionForPosition(int position) {
        if (mSectionIndices == null) {
            return -1;
        }

        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;

    }


    /**
     * Matches s exactly against the section letters and returns that section's start position plus
     * one; for example 'B' with starts [0,2,3] gives 3. No match or no sections give -1.
     */
    public int getSectionForLetter(String s) {
        if (mSectionIndices == null) {
            return -1;
        }

        for (int i = 0; i < mSectionIndices.length; i++) {
            if (mSectionLetters[i].equals(s)) {
                return mSectionIndices[i] + 1;

            }
        }
        return -1;
    }

    public void setIsNotClickItem() {
        isClickItem = false;
    }

    public void setChatChoose(boolean chatChoose) {
        isChatChoose = chatChoose;
    }

    public void setIsAddMember(boolean isAddMember) {
        this.isAddMember = isAddMember;
    }

    public void setPreSelects(ArrayList<String> preSelects) {
        this.preSelects = preSelects;
    }
}
