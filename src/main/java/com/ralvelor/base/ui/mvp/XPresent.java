package com.ralvelor.base.ui.mvp;

/**
 * 基础 Presenter：持有视图，视图解绑后 getV() 返回 null。
 * hasV() 为 true 表示可以绑定视图（当前尚未绑定）。
 */
public class XPresent<V> implements IPresent<V> {
    private V v;

    @Override
    public void attachV(V view) {
        v = view;
    }

    @Override
    public void detachV() {
        v = null;
    }

    @Override
    public boolean hasV() {
        return v == null;
    }

    public V getV() {
        return v;
    }
}
