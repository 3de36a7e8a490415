package com.ralvelor.base.view.draghelper

// 在 Adapter 中调用该方法进行交换数据.
interface OnItemMoveListener {
    fun onItemMove(fromPosition: Int, toPosition: Int)
}
