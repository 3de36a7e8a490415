// Stand-in for the JMessage IM SDK (not served here), written from the project's callers.
package cn.jpush.im.android.api.model;

import java.io.File;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;

/** An account of the store, as every user sees it (this stand-in keeps no friends, note names or genders). */
public class UserInfo {
    public enum Gender {
        unknown, male, female
    }

    final long userID;
    final String userName;
    String nickname;
    String avatar;

    UserInfo(long userID, String userName, String nickname) {
        this.userID = userID;
        this.userName = userName;
        this.nickname = nickname;
    }

    /** The account number, 0 for a name no account has. */
    public long getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return JMessageStandIn.APP_KEY;
    }

    public String getNickname() {
        return nickname == null ? "" : nickname;
    }

    public boolean isFriend() {
        return false;
    }

    public String getNotename() {
        return "";
    }

    public String getDisplayName() {
        return nickname == null || nickname.isEmpty() ? userName : nickname;
    }

    public Gender getGender() {
        return Gender.unknown;
    }

    /** Path of the avatar image file, or null when the user has none. */
    public String getAvatar() {
        return avatar;
    }

    public File getAvatarFile() {
        return avatar == null ? null : new File(avatar);
    }

    public void getAvatarBitmap(GetAvatarBitmapCallback callback) {
        JMessageStandIn.avatarBitmap(avatar, callback);
    }
}
