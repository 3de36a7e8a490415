/*
 * Payload of a UI request from the page. Only getters are defined, so every field keeps whatever
 * value it was given when the object was built, or null. Not every action reads every field. A
 * toast needs only content, while a title bar may use title, bgColor, textColor and the
 * right-button fields.
 */
package com.ralvelor.platform.dsbridge.bridge.model.request;

import com.ralvelor.platform.dsbridge.bridge.model.BaseH5RequestEntity;

import java.util.List;

/**
 * 页面的界面请求：标题、内容与提示、链接、导航栏颜色与右侧按钮。
 */
public class UIRequestModel extends BaseH5RequestEntity {
    private String title;
    private String content;
    private String tips;
    private String url;
    private String bgColor;
    private String textColor;
    private String btnRightText;
    private String btnRightImg;
    /**
     * May be null, so check it before iterating.
     */
    private List<String> btnRightList;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTips() {
        return tips;
    }

    public String getUrl() {
        return url;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getBtnRightText() {
        return btnRightText;
    }

    public String getBtnRightImg() {
        return btnRightImg;
    }

    public List<String> getBtnRightList() {
        return btnRightList;
    }
}
