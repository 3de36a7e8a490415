/*
 * Wraps one String flag for whether a meeting needs a password.
 */
package com.syvanix.oa.api.entity;

import com.google.gson.annotations.SerializedName;

public class MeetStateBean {

    /**
     * The Gson name matches the field, so renaming the field keeps the same JSON key.
     */
    @SerializedName(value = "isRequiredPassword")
    private String isRequiredPassword;

    public String getIsRequiredPassword() {
        return isRequiredPassword;
    }

    public void setIsRequiredPassword(String isRequiredPassword) {
        this.isRequiredPassword = isRequiredPassword;
    }
}
