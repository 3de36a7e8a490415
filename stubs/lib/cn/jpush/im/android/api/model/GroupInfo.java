// Stand-in for the JMessage IM SDK (not served here), written from the project's callers.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;

/** A group of the store: its owner created it, members are user names in the order they joined. */
public class GroupInfo {
    final long groupID;
    final String groupName;
    final String groupOwner;
    final List<String> members = new ArrayList<>();

    GroupInfo(long groupID, String groupName, String groupOwner) {
        this.groupID = groupID;
        this.groupName = groupName;
        this.groupOwner = groupOwner;
        members.add(groupOwner);
    }

    public long getGroupID() {
        return groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public List<UserInfo> getGroupMembers() {
        List<UserInfo> users = new ArrayList<>();
        for (String member : members) users.add(JMessageStandIn.userInfo(member));
        return users;
    }

    public List<GroupMemberInfo> getGroupMemberInfos() {
        List<GroupMemberInfo> infos = new ArrayList<>();
        for (UserInfo user : getGroupMembers()) infos.add(new GroupMemberInfo(user));
        return infos;
    }

    /** Groups get no avatar here: nothing the apps call sets one. */
    public String getAvatar() {
        return null;
    }

    public void getAvatarBitmap(GetAvatarBitmapCallback callback) {
        JMessageStandIn.avatarBitmap(null, callback);
    }

    /** No-disturb is never switched on by the apps, so every group reports 0 (off). */
    public int getNoDisturb() {
        return 0;
    }
}
