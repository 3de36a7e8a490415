package com.ralvelor.face.model;

/**
 * The best match of a face search: the user, the score (0-100), its group, user info and liveness.
 */
public class FaceModel {

    private String uid;
    private double score;
    private String groupID;
    private String userInfo;
    private double faceliveness;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public void setFaceliveness(double faceliveness) {
        this.faceliveness = faceliveness;
    }
}
