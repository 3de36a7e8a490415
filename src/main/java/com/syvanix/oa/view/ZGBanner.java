/*
 * Banner subclass that adds no behaviour; its two constructors pass straight through, and the
 * AttributeSet one is the one XML inflation calls.
 */
package com.syvanix.oa.view;

import android.content.Context;
import android.util.AttributeSet;

import com.youth.banner.Banner;

/**
 * 首页轮播图。
 */
public class ZGBanner extends Banner {

    public ZGBanner(Context context) {
        super(context);
    }

    public ZGBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
