/*
 * A ViewPager for swipeable images whose touch interception swallows the IllegalArgumentException
 * instead of crashing.
 */
package com.syvanix.oa.features.im.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片翻页；图片缩放时多点触摸可能让 ViewPager 抛出 IllegalArgumentException，忽略这次触摸。
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
