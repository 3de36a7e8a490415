/*
 * Holds four int counters, mydraft, myapply, mywait and mycomplete. Each reads 0 when not set, and
 * the accessors only read and write them.
 */
package com.syvanix.oa.features.work.bean;

public class ProcessCountBean {

    /**
     * mydraft : 0
     * myapply : 0
     * mywait : 0
     * mycomplete : 0
     */

    private int mydraft;
    private int myapply;
    private int mywait;
    private int mycomplete;

    public int getMyapply() {
        return myapply;
    }

    public void setMyapply(int myapply) {
        this.myapply = myapply;
    }

    public int getMywait() {
        return mywait;
    }

    public void setMywait(int mywait) {
        this.mywait = mywait;
    }

    public int getMycomplete() {
        return mycomplete;
    }

    public void setMycomplete(int mycomplete) {
        this.mycomplete = mycomplete;
    }

    public int getMydraft() {
        return mydraft;
    }

    public void setMydraft(int mydraft) {
        this.mydraft = mydraft;
    }


}
