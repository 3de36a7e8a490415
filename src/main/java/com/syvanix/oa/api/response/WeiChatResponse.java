/*
 * The WeChat share payload a page sends: title, des text, herf link, image address and wxType
 * target, nested under data on top of the bridge's base request fields. wxType is an int, so an
 * unset value reads as 0, the chat target.
 */
package com.syvanix.oa.api.response;

import com.ralvelor.platform.dsbridge.bridge.model.BaseH5RequestEntity;

/**
 * 页面请求的微信分享：标题、描述、链接、图片与分享类型。
 */
public class WeiChatResponse extends BaseH5RequestEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String des;
        private String herf;
        private String imageUrl;
        /** 0 会话，1 朋友圈 */
        private int wxType;

        public String getTitle() {
            return title;
        }

        public String getDes() {
            return des;
        }

        public String getHerf() {
            return herf;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getWxType() {
            return wxType;
        }
    }
}
