/*
 * Logs a component call and its result at debug level. Each is turned into text with
 * String.valueOf and pretty-printed by JsonFormat when it parses as JSON.
 */
package com.ralvelor.base.utils;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.blankj.utilcode.util.LogUtils;

/**
 * 组件调用结果的输出。
 */
public class CCManager {

    public static void showResult(CC cc, CCResult result) {
        String text = "result:\n" + JsonFormat.format(String.valueOf(result))
                + "\n\n---------------------\n\n"
                + "cc:\n" + JsonFormat.format(String.valueOf(cc));
        LogUtils.d(text);
    }
}
