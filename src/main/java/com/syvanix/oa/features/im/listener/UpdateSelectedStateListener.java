package com.syvanix.oa.features.im.listener;

import com.syvanix.oa.features.im.entity.FileType;

/**
 * Selection and deselection arrive as separate calls, each identifying the item by both its path
 * and resource id.
 */
public interface UpdateSelectedStateListener {
    /**
     * @param path         被选中的图片的路径
     * @param resourceId   被选中的图片的id
     * @param selectedType 选中的图片的类型，只有在综合显示中起作用
     */
    void onSelected(String path, long resourceId, FileType selectedType);

    /**
     * @param path         被取消选中的图片的路径
     * @param resourceId   被取消选中的图片的id
     * @param selectedType 选中的图片的类型，只有在综合显示中起作用
     */
    void onUnselected(String path, long resourceId, FileType selectedType);
}
