package com.ralvelor.im.view.bubble

/**
 * 气泡弹框自动选择的方向：UP_AND_DOWN 在点击的 View 下方放不下时放到上方。
 */
enum class Auto {
    AROUND, UP_AND_DOWN, LEFT_AND_RIGHT
}
