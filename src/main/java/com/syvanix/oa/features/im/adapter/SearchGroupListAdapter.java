/*
 * Shows the groups found by a search, each row with a display name and an optional line listing
 * the members whose names match mFilterString. The display name is the group's own name or, if
 * that is empty, up to five member names joined by getGroupName. A member matches in one of four
 * ways: by account name when the filter is numeric, or by display name, by full pinyin, or by
 * pinyin initials. Matches are joined with commas after a fixed label. The avatar loads through a
 * callback and is matched to the row by the view tag.
 */
package com.syvanix.oa.features.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.api.model.UserInfo;

import com.github.promeg.pinyinhelper.Pinyin;
import com.syvanix.oa.R;
import com.syvanix.oa.features.im.utils.Utils;
import com.syvanix.oa.features.im.utils.query.TextSearcher;
import com.syvanix.oa.view.CircleImageView;

import java.util.List;

public class SearchGroupListAdapter extends BaseAdapter {

    private Context mContext;
    private List<GroupInfo> filterGroupList;
    /**
     * This is the search text that each member is tested against when the include line is built.
     */
    private String mFilterString;

    public SearchGroupListAdapter(Context mContext, List<GroupInfo> filterGroupList, String mFilterString) {
        this.mContext = mContext;
        this.filterGroupList = filterGroupList;
        this.mFilterString = mFilterString;
    }

    @Override
    public int getCount() {
        return filterGroupList != null ? filterGroupList.size() : 0;
    }

    /**
     * Returns null for a null list or an index past the end. getView handles null by hiding both
     * text views.
     */
    @Override
    public Object getItem(int i) {

        if (filterGroupList == null) {
            return null;
        }

        if (i >= filterGroupList.size()) {
            return null;
        }

        return filterGroupList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // getItem may return null here, which leads to the else branch at the end.
        final GroupInfo info = (GroupInfo)getItem(position);
        final GroupViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            convertView = View.inflate(mContext, R.layout.item_filter_group_list, null);
            viewHolder.portraitImageView = (CircleImageView) convertView.findViewById(R.id.item_iv_group_image);
            viewHolder.nameSingleTextView = (TextView) convertView.findViewById(R.id.item_tv_group_name_single);
            viewHolder.nameIncludeTextView = (TextView) convertView.findViewById(R.id.item_tv_group_name_include);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        if (info != null) {
            viewHolder.nameSingleTextView.setVisibility(View.VISIBLE);
            viewHolder.nameIncludeTextView.setVisibility(View.VISIBLE);

            // The tag holds the GroupInfo this row is bound to. The callback compares it by
            // identity and drops the result if the view has since been reused for another group.
            viewHolder.portraitImageView.setTag(info);
            // The default image is shown until the callback delivers a bitmap, so a recycled row
            // does not show the previous group's avatar meanwhile.
            viewHolder.portraitImageView.setImageResource(R.mipmap.ic_headimg_default_group);
            info.getAvatarBitmap(new GetAvatarBitmapCallback() {
                @Override
                public void gotResult(int status, String desc, Bitmap bitmap) {
                    if (viewHolder.portraitImageView.getTag() != info) {
                        return;
                    }
                    if (status == 0) {
                        viewHolder.portraitImageView.setImageBitmap(bitmap);
                    } else {
                        viewHolder.portraitImageView.setImageResource(R.mipmap.ic_headimg_default_group);
                    }
                }
            });

            String groupName = "";
            if (! TextUtils.isEmpty(info.getGroupName())) {
                groupName = info.getGroupName();
            } else {
                List<UserInfo> memberList = info.getGroupMembers();
                StringBuilder buffer = new StringBuilder();
                // Only the first five members name an unnamed group. With 8 members, subList(0, 5)
                // passes five names to getGroupName.
                if (memberList.size() <= 5) {
                    groupName = getGroupName(memberList, buffer);
                } else {
                    groupName = getGroupName(memberList.subList(0, 5), buffer);
                }
            }
            viewHolder.nameSingleTextView.setText(groupName);

            List<GroupMemberInfo> memberInfoList = info.getGroupMemberInfos();
            // The include line is built only when the group has member infos.
            if (memberInfoList.size() > 0) {


                StringBuilder includeStringBuilder = new StringBuilder("");

                int size = memberInfoList.size();
                // The four tests run in order, and the first one that succeeds appends the member
                // and skips to the next via continue. A member is therefore listed at most once.
                for (int j = 0; j < size; j++) {
                    GroupMemberInfo groupMemberInfo = memberInfoList.get(j);
                    String displayName = groupMemberInfo.getDisplayName();
                    String accountName = groupMemberInfo.getUserInfo().getUserName();
                    //过滤包含关系
                    if (Utils.isNumeric(mFilterString)) {
                        if (TextSearcher.contains(false, accountName, mFilterString)) {
                            // The comma is skipped only when the first member matches. If the
                            // first match comes later, the string starts with a comma, which the
                            // replace below removes.
                            if (j == 0) {
                                includeStringBuilder.append(displayName);
                            } else {
                                includeStringBuilder.append(",").append(displayName);
                            }
                            continue;
                        }
                    }

                    if (TextSearcher.contains(false, displayName, mFilterString)) {
                        if (j == 0) {
                            includeStringBuilder.append(displayName);
                        } else {
                            includeStringBuilder.append(",").append(displayName);
                        }
                        continue;
                    }

                    // The filter is converted to pinyin with no separator and lowercased, so it
                    // can be compared with the pinyin of the display name.
                    String filterPinyin = Pinyin.toPinyin(mFilterString, "").toLowerCase();

                    if (TextSearcher.contains(false, Pinyin.toPinyin(displayName, "").toLowerCase(), filterPinyin)) {
                        if (j == 0) {
                            includeStringBuilder.append(displayName);
                        } else {
                            includeStringBuilder.append(",").append(displayName);
                        }
                        continue;
                    }

                    // Builds the initials by taking the first character of each character's
                    // pinyin. These are lowercased before being compared with the filter's pinyin.
                    StringBuffer initials = new StringBuffer("");
                    if (! TextUtils.isEmpty(displayName)) {
                        int leng = displayName.length();
                        for (int k = 0; k < leng; k++) {
                            initials.append(Pinyin.toPinyin(displayName.charAt(k)).charAt(0));
                        }
                        if (TextSearcher.contains(false, initials.toString().toLowerCase(), filterPinyin)) {
                            if (j == 0) {
                                includeStringBuilder.append(displayName);
                            } else {
                                includeStringBuilder.append(",").append(displayName);
                            }
                        }
                    }
                }
                // For members A, B and C where only B and C match, the builder holds ",B,C". The
                // replace turns the label plus ",B,C" into the label followed by "B,C".
                String includeStr = ("包含:" + includeStringBuilder.toString()).replace("包含:,", "包含:");
                // If nothing matched, only the bare label remains, so the include line is hidden.
                if ("包含:".equals(includeStr)) {
                    viewHolder.nameIncludeTextView.setVisibility(View.GONE);
                } else {
                    viewHolder.nameIncludeTextView.setVisibility(View.VISIBLE);
                    viewHolder.nameIncludeTextView.setText(includeStr);
                }
            }
        } else {
            // A null item hides both name views, so the row shows only whatever image the view
            // last held.
            viewHolder.nameSingleTextView.setVisibility(View.GONE);
            viewHolder.nameIncludeTextView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * An empty list gives an empty name, since the buffer then holds no comma. Each member's
     * name is taken from the note name, then the nickname, then
     * the user name, and the trailing comma is cut off.
     */
    private String getGroupName(List<UserInfo> userInfoList, StringBuilder buffer) {
        for (UserInfo user : userInfoList) {
            String nameMember = user.getNotename();
            if (TextUtils.isEmpty(nameMember)) {
                nameMember = user.getNickname();
                if (TextUtils.isEmpty(nameMember)) {
                    nameMember = user.getUserName();
                }
            }
            buffer.append(nameMember).append(",");
        }
        // The comma appended after the last name is the last one in the buffer. Cutting at it
        // keeps any commas that appear inside names.
        int end = buffer.lastIndexOf(",");
        return end >= 0 ? buffer.substring(0, end) : "";
    }

    /**
     * Stored in the row's tag when the row is inflated and reused when the view is recycled.
     */
    class GroupViewHolder {
        CircleImageView portraitImageView;
        TextView nameSingleTextView;
        TextView nameIncludeTextView;
    }


}
