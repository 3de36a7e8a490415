// Stand-in for AppUpdate (com.vector.update_app), a library no registry serves here: what a version check found, only the
// members this project and the update dialog use.
package com.vector.update_app;

public class UpdateAppBean {

    private String mUpdate;
    private String mNewVersion;
    private String mApkFileUrl;
    private String mUpdateDefDialogTitle;
    private String mUpdateLog;
    private boolean mConstraint;
    private String mNewMd5;

    /** "Yes" when there is a newer version. */
    public UpdateAppBean setUpdate(String update) {
        mUpdate = update;
        return this;
    }

    public boolean isUpdate() {
        return "Yes".equals(mUpdate);
    }

    public UpdateAppBean setNewVersion(String newVersion) {
        mNewVersion = newVersion;
        return this;
    }

    public String getNewVersion() {
        return mNewVersion;
    }

    public UpdateAppBean setApkFileUrl(String apkFileUrl) {
        mApkFileUrl = apkFileUrl;
        return this;
    }

    public String getApkFileUrl() {
        return mApkFileUrl;
    }

    public UpdateAppBean setUpdateDefDialogTitle(String title) {
        mUpdateDefDialogTitle = title;
        return this;
    }

    public String getUpdateDefDialogTitle() {
        return mUpdateDefDialogTitle;
    }

    public UpdateAppBean setUpdateLog(String updateLog) {
        mUpdateLog = updateLog;
        return this;
    }

    public String getUpdateLog() {
        return mUpdateLog;
    }

    /** true: the update cannot be put off. */
    public UpdateAppBean setConstraint(boolean constraint) {
        mConstraint = constraint;
        return this;
    }

    public boolean isConstraint() {
        return mConstraint;
    }

    public UpdateAppBean setNewMd5(String newMd5) {
        mNewMd5 = newMd5;
        return this;
    }

    public String getNewMd5() {
        return mNewMd5;
    }
}
