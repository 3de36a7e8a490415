/*
 * Supplies the background drawable for a cluster icon based on how many points it holds;
 * ClusterOverlay draws the count on top.
 */
package com.syvanix.oa.features.map.cluster;

import android.graphics.drawable.Drawable;

/**
 * 聚合点的样式：按聚合的点数给出背景图。
 */
public interface ClusterRender {
    Drawable getDrawAble(int clusterNum);
}
