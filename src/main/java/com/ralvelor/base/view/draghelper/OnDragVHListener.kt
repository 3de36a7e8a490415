/*
 * Callbacks a dragged item's view holder receives on selection and drag end.
 */
package com.ralvelor.base.view.draghelper

interface OnDragVHListener {
    /**
     * Item被选中时候回调
     */
    fun onItemSelected()

    /**
     * 拖拽结束后回调
     */
    fun onItemFinish()
}
