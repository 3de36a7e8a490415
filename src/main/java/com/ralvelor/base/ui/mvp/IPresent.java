/*
 * Presenter contract to bind, release and check for a view of type V.
 */
package com.ralvelor.base.ui.mvp;

public interface IPresent<V> {

    void attachV(V v);

    void detachV();

    boolean hasV();

}
