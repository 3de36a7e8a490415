/*
 * Describes a process type as a definition id and a display name, and is Parcelable so a list of
 * types can travel in Bundle arguments. Only the id is used when building a search.
 */
package com.syvanix.oa.features.work.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 流程类型：流程定义 id 与名称，作为筛选条件在页面参数中传递。
 */
public class ProcessTypeBean implements Parcelable {
    private String processDefId;
    private String processName;

    public String getProcessDefId() {
        return processDefId;
    }

    public String getProcessName() {
        return processName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel, which is id first and
        // then name.
        dest.writeString(processDefId);
        dest.writeString(processName);
    }

    public static final Creator<ProcessTypeBean> CREATOR = new Creator<ProcessTypeBean>() {
        @Override
        public ProcessTypeBean createFromParcel(Parcel in) {
            // The fields are assigned directly because the class has no setters.
            ProcessTypeBean bean = new ProcessTypeBean();
            bean.processDefId = in.readString();
            bean.processName = in.readString();
            return bean;
        }

        @Override
        public ProcessTypeBean[] newArray(int size) {
            return new ProcessTypeBean[size];
        }
    };
}
