package com.syvanix.oa.features.feedback.bean;

/**
 * 上传的建议图片：服务端给的文件 id，提交建议时放在 funid 中。
 */
public class UploadFeedBackBean {
    private String unid;

    public String getUnid() {
        return unid;
    }
}
