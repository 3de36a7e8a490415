/*
 * Lists business cards grouped by the pinyin initial of each name. Section tables rebuilt in
 * setNewData feed both the sticky headers and the side letter bar. Taps on a row's content or
 * delete area are not handled here; they are posted on the default EventBus as position events.
 * Sections are formed from runs of equal letters, so one letter split across the list would give
 * several sections. While isClickItem is set the avatar is not reset; setNewData and
 * setIsNotClickItem clear it.
 */
package com.syvanix.oa.features.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.VCardSimpleBean;
import com.syvanix.oa.features.im.utils.HanyuPinyin;
import com.syvanix.oa.features.main.event.OutSideContactEvent;
import com.syvanix.oa.features.main.event.OutSideDeleteEvent;
import com.syvanix.oa.utils.AvatarUtils;
import com.syvanix.oa.view.CircleImageView;
import com.syvanix.oa.view.SideBar;
import com.syvanix.oa.view.listview.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 外部联系人（名片）列表：按姓名首字母分组，点击查看名片，左滑删除
 * List数据已经排序
 */
public class ContactOutsideAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    private final Context mContext;
    private final SideBar sidebar;
    private List<VCardSimpleBean> mList = new ArrayList<>();
    private int[] mSectionIndices;
    private String[] mSectionLetters;
    private boolean isClickItem = false;

    public ContactOutsideAdapter(Context context, List<VCardSimpleBean> list, SideBar sidebar) {
        mContext = context;
        this.sidebar = sidebar;
        setNewData(list);
    }

    public void setNewData(List<VCardSimpleBean> list) {
        isClickItem = false;
        mList = list;
        List<Integer> indices = new ArrayList<>();
        List<String> letters = new ArrayList<>();
        // Records the first index of each run of equal letters; e.g. letters A, A, B, # give
        // indices [0, 2, 3] and letters [A, B, #].
        for (int i = 0; i < mList.size(); i++) {
            String letter = getLetter(mList.get(i));
            if (letters.isEmpty() || !letters.get(letters.size() - 1).equals(letter)) {
                indices.add(i);
                letters.add(letter);
            }
        }
        mSectionIndices = new int[indices.size()];
        for (int i = 0; i < indices.size(); i++) {
            mSectionIndices[i] = indices.get(i);
        }
        mSectionLetters = letters.toArray(new String[0]);
        // The side bar receives only the letters present, in list order.
        sidebar.updateLetter(mSectionLetters);
        notifyDataSetChanged();
    }

    /**
     * 姓名首字的拼音首字母，非字母为“#”
     */
    private String getLetter(VCardSimpleBean bean) {
        // A null or blank name, and a first character whose pinyin is empty or does not start with
        // a Latin letter, all give #; e.g. a pinyin starting with l gives L.
        String name = bean.getName() == null ? "" : bean.getName().trim();
        if (name.isEmpty()) {
            return "#";
        }
        String pinyin = HanyuPinyin.getInstance().getStringPinYin(name.substring(0, 1));
        String letter = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();
        return letter.matches("[A-Z]") ? letter : "#";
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
        // The letter's char code is the header id, so rows sharing an initial share one header: #
        // gives 35 and A gives 65.
        return getLetter(mList.get(position)).charAt(0);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_outside, parent, false);
        }
        // Subtitle shows the post alone when there is no company name; otherwise it shows the
        // company, a space and the post, with a null post shown as empty.
        VCardSimpleBean bean = mList.get(position);
        // While isClickItem is set, rebinding skips the avatar call and leaves the image view as
        // it was.
        if (!isClickItem) {
            AvatarUtils.displayServerAvatar((CircleImageView) convertView.findViewById(R.id.head_icon_iv), null, null);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.userId)).setText(TextUtils.isEmpty(bean.getCompanyFullName())
                ? bean.getPostName() : bean.getCompanyFullName() + " " + StringUtils.null2Length0(bean.getPostName()));
        // The listeners capture the bound position and are replaced on every bind, so recycled
        // views report their current row.
        convertView.findViewById(R.id.content).setOnClickListener(v -> {
            isClickItem = true;
            EventBus.getDefault().post(new OutSideContactEvent(position));
        });
        convertView.findViewById(R.id.delete).setOnClickListener(v -> EventBus.getDefault().post(new OutSideDeleteEvent(position)));
        return convertView;
    }

    /**
     * 滑动后恢复头像加载
     */
    public void setIsNotClickItem() {
        isClickItem = false;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public int getPositionForSection(int section) {
        // Clamps the requested section into range, e.g. section 5 with three sections returns the
        // first row of section 2; an empty list gives 0.
        if (mSectionIndices.length == 0) {
            return 0;
        }
        return mSectionIndices[Math.max(0, Math.min(section, mSectionIndices.length - 1))];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the last section starting at or before the position. With indices [0, 2, 3],
        // position 1 stops at i = 1 and returns 0, and position 3 falls through to return 2. With
        // no sections the result is -1.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    /**
     * 该字母分组首行位置加一，没有该分组时为 -1
     */
    public int getSectionForLetter(String letter) {
        // Example: with indices [0, 2, 3] and letters [A, B, #], B returns 3.
        for (int i = 0; i < mSectionLetters.length; i++) {
            if (mSectionLetters[i].equals(letter)) {
                return mSectionIndices[i] + 1;
            }
        }
        return -1;
    }
}
