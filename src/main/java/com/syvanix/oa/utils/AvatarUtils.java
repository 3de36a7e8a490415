/*
 * Shows avatars for IM users and groups and for staff records in ImageViews. For an IM user it
 * first looks for a local staff record whose thirdA equals the IM username, and loads that server
 * image. Otherwise it fetches the IM avatar bitmap asynchronously. Group avatars come from the IM
 * SDK, with a group placeholder on failure. Server URLs are loaded through Glide or DevRing, with
 * a gender-based placeholder.
 */
package com.syvanix.oa.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

import com.bumptech.glide.Glide;
import com.ljy.devring.DevRing;
import com.ljy.devring.image.support.LoadOption;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.StaffBean;
import com.syvanix.oa.app.JMessageManager;

import java.util.List;

public class AvatarUtils {
    /**
     * Accepts a UserInfo or a GroupInfo; any other object leaves the view untouched.
     */
    public static void displayJClientAvatar(final ImageView imageView, Object object) {
        if (object instanceof UserInfo) {
            final UserInfo userInfo = (UserInfo) object;
            // Female users get the woman placeholder; every other gender, including unset, gets
            // the man placeholder.
            int defaultHeadImage = R.mipmap.ic_headimg_default_man;
            if (userInfo.getGender() == UserInfo.Gender.female) {
                defaultHeadImage = R.mipmap.ic_headimg_default_woman;
            }
            // Reads the whole staff table on every call and scans it linearly. Each avatar shown
            // costs one full query.
            List<StaffBean> staffInfoList = DaoHelper.getSession().getStaffBeanDao().queryBuilder().list();
            if (staffInfoList.size() > 0) {
                boolean isLoad = false;
                for (int i = 0, size = staffInfoList.size(); i < size; i++) {
                    StaffBean staffInfo = staffInfoList.get(i);
                    if (staffInfo.getThirdA() != null && staffInfo.getThirdA().equals(userInfo.getUserName())) {
                        displayServerAvatar(imageView, staffInfo.getHeadImg(), staffInfo.getSex());
                        isLoad = true;
                        break;
                    }
                }
                // With no staff match and no IM avatar, nothing is loaded, and the view keeps
                // whatever it showed before.
                if (!isLoad) {
                    if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                        // The callback arrives later. A non-zero response code leaves the view as
                        // it was.
                        userInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                            @Override
                            public void gotResult(int responseCode, String responseMessage, Bitmap bitmap) {
                                if (responseCode == 0) {
                                    Glide.with(imageView).load(bitmap).into(imageView);
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                }
            } else {
                // The gender placeholder is used only when the staff table is empty.
                DevRing.imageManager().loadRes(defaultHeadImage, imageView,
                        new LoadOption(defaultHeadImage, defaultHeadImage));
            }
        } else if (object instanceof GroupInfo) {
            final GroupInfo groupInfo = (GroupInfo) object;
            if (!TextUtils.isEmpty(groupInfo.getAvatar())) {
                // A failed bitmap fetch falls back to the default group image, as does an empty
                // avatar below.
                groupInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage, Bitmap bitmap) {
                        if (responseCode == 0) {
                            imageView.setImageBitmap(bitmap);
                        } else {
                            DevRing.imageManager().loadRes(R.mipmap.ic_headimg_default_group, imageView,
                                    new LoadOption(R.mipmap.ic_headimg_default_group, R.mipmap.ic_headimg_default_group));
                        }
                    }
                });
            } else {
                DevRing.imageManager().loadRes(R.mipmap.ic_headimg_default_group, imageView,
                        new LoadOption(R.mipmap.ic_headimg_default_group, R.mipmap.ic_headimg_default_group));
            }
        }
    }


    /**
     * Same lookup order as displayJClientAvatar, but the view is tagged with the user or group id
     * before any load. Asynchronous callbacks can then tell whether a recycled view still belongs
     * to the same conversation.
     */
    public static void displayConVersionAvatar(final ImageView imageView, Object object) {
        if (object instanceof UserInfo) {
            final UserInfo userInfo = (UserInfo) object;
            // The id is boxed into a Long tag. The (long) casts in the callbacks depend on the tag
            // staying a Long.
            imageView.setTag(userInfo.getUserID());
            int defaultHeadImage = R.mipmap.ic_headimg_default_man;
            if (userInfo.getGender() == UserInfo.Gender.female) {
                defaultHeadImage = R.mipmap.ic_headimg_default_woman;
            }
            List<StaffBean> staffInfoList = DaoHelper.getSession().getStaffBeanDao().queryBuilder().list();
            if (staffInfoList.size() > 0) {
                boolean isLoad = false;
                for (int i = 0, size = staffInfoList.size(); i < size; i++) {
                    StaffBean staffInfo = staffInfoList.get(i);
                    if (staffInfo.getThirdA() != null && staffInfo.getThirdA().equals(userInfo.getUserName())) {
                        displayServerAvatar(imageView, staffInfo.getHeadImg(), staffInfo.getSex());
                        isLoad = true;
                        break;
                    }
                }
                if (!isLoad) {
                    if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                        userInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                            @Override
                            public void gotResult(int responseCode, String responseMessage, Bitmap bitmap) {
                                // Drops the bitmap if the view was re-tagged for another user in
                                // the meantime. For example, with a view tagged 42 and then
                                // rebound to 57, the late result for 42 is ignored.
                                if ((long) imageView.getTag() == userInfo.getUserID() && responseCode == 0) {
                                    Glide.with(imageView).load(bitmap).into(imageView);
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                }
            } else {
                DevRing.imageManager().loadRes(defaultHeadImage, imageView,
                        new LoadOption(defaultHeadImage, defaultHeadImage));
            }
        } else if (object instanceof GroupInfo) {
            final GroupInfo groupInfo = (GroupInfo) object;
            imageView.setTag(groupInfo.getGroupID());
            if (!TextUtils.isEmpty(groupInfo.getAvatar())) {
                groupInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage, Bitmap bitmap) {
                        // Both the success and fallback branches are gated on the tag, so a stale
                        // group result never overwrites the new row.
                        if ((long) imageView.getTag() == groupInfo.getGroupID()) {
                            if (responseCode == 0) {
                                Glide.with(imageView).load(bitmap).into(imageView);
                            } else {
                                DevRing.imageManager().loadRes(R.mipmap.ic_headimg_default_group, imageView,
                                        new LoadOption(R.mipmap.ic_headimg_default_group, R.mipmap.ic_headimg_default_group));
                            }
                        }
                    }
                });
            } else {
                if ((long) imageView.getTag() == groupInfo.getGroupID()) {
                    DevRing.imageManager().loadRes(R.mipmap.ic_headimg_default_group, imageView,
                            new LoadOption(R.mipmap.ic_headimg_default_group, R.mipmap.ic_headimg_default_group));
                }
            }
        }
    }

    /**
     * A sex value of "女" selects the woman placeholder; any other value, including null, selects
     * the man placeholder. It is used for loading and as the error image.
     */
    public static void displayServerAvatar(ImageView imageView, String url, String sex) {
        int defaultHeadImage = R.mipmap.ic_headimg_default_man;
        if ("女".equals(sex)) {
            defaultHeadImage = R.mipmap.ic_headimg_default_woman;
        }
        // Any URL starting with "http" (so https too) is loaded as is. Any other URL is appended
        // to JMessageManager.BASE_URL, so "/img/a.png" becomes BASE_URL + "/img/a.png". A null URL
        // concatenates as the text "null".
        if (url != null&&url.startsWith("http")) {
            Glide.with(imageView).load(url).placeholder(defaultHeadImage).error(defaultHeadImage).into(imageView);
        } else {
            Glide.with(imageView).load(JMessageManager.BASE_URL + url).placeholder(defaultHeadImage).error(defaultHeadImage).into(imageView);
        }
    }

    /**
     * Applies the same sex and URL rules and the same Glide request as the three-argument form.
     */
    public static void displayServerAvatar(ImageView imageView, String url, String sex, boolean hasCircleBorder) {
        int defaultHeadImage = R.mipmap.ic_headimg_default_man;
        if ("女".equals(sex)) {
            defaultHeadImage = R.mipmap.ic_headimg_default_woman;
        }
        if (url != null&&url.startsWith("http")) {
            Glide.with(imageView).load(url).placeholder(defaultHeadImage).error(defaultHeadImage).into(imageView);
        } else {
            Glide.with(imageView).load(JMessageManager.BASE_URL + url).placeholder(defaultHeadImage).error(defaultHeadImage).into(imageView);
        }
    }

    /**
     * Same sex and URL rules as displayServerAvatar, but loaded through DevRing's image manager.
     * The placeholder serves as both loading and error image.
     */
    public static void displayHeadImage(ImageView imageView, String url, String sex, boolean hasCircleBorder) {
        int defaultHeadImage = R.mipmap.ic_headimg_default_man;
        if ("女".equals(sex)) {
            defaultHeadImage = R.mipmap.ic_headimg_default_woman;
        }
        if (url != null&&url.startsWith("http")) {
            DevRing.imageManager().loadNet(url, imageView,
                    new LoadOption(defaultHeadImage, defaultHeadImage));
        } else {
            DevRing.imageManager().loadNet(JMessageManager.BASE_URL + url, imageView,
                    new LoadOption(defaultHeadImage, defaultHeadImage));
        }
    }
}
