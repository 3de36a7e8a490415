/*
 * Event naming the list page to reload by its fragment hashCode.
 */
package com.syvanix.oa.features.work.event;

/**
 * 某个流程列表页的筛选条件变了，或它的数据需要刷新：带上该页 Fragment 的 hashCode。
 */
public class ProcessDataChangeEvent {
    /**
     * Receivers compare this with their own hashCode, so only the matching page reloads.
     */
    private final int fragmentHash;

    public ProcessDataChangeEvent(int fragmentHash) {
        this.fragmentHash = fragmentHash;
    }

    public int getFragmentHash() {
        return fragmentHash;
    }
}
