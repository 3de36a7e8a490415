/*
 * Dialog state sent back to the page as the data of a success reply. With the private constructor,
 * only the four factory values exist. For example,
 * BaseModelConstants.generateSuccessRes(genDialogLeft()) produces
 * {"code":200,"message":"success","data":{"dialog":"left"}}.
 */
package com.ralvelor.platform.dsbridge.bridge.model.response;

import com.ralvelor.platform.dsbridge.bridge.model.BaseH5ResponseEntity;

/**
 * 对话框的状态，回传给页面：show 已显示，left/right 点击了左/右按钮，dismiss 已关闭。
 */
public class UIResponseModel extends BaseH5ResponseEntity {
    private final String dialog;

    private UIResponseModel(String dialog) {
        this.dialog = dialog;
    }

    public static UIResponseModel genDialogShow() {
        return new UIResponseModel("show");
    }

    public static UIResponseModel genDialogLeft() {
        return new UIResponseModel("left");
    }

    public static UIResponseModel genDialogRight() {
        return new UIResponseModel("right");
    }

    public static UIResponseModel genDialogDiss() {
        return new UIResponseModel("dismiss");
    }
}
