// Stand-in for the Baidu Map SDK (com.baidu.mapapi), not served by any registry here and built on Android native code:
// a plain stand-in holding only the members this project calls.
package com.baidu.mapapi.map;

import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

/** Places a child view of {@link MapView} with its bottom centre at a map position, moved by yOffset pixels. */
public class MapViewLayoutParams extends ViewGroup.LayoutParams {
    final LatLng position;
    final int yOffset;

    MapViewLayoutParams(int width, int height, LatLng position, int yOffset) {
        super(width, height);
        this.position = position;
        this.yOffset = yOffset;
    }

    public enum ELayoutMode {
        mapMode
    }

    public static class Builder {
        private int width = WRAP_CONTENT;
        private int height = WRAP_CONTENT;
        private LatLng position;
        private int yOffset;

        public Builder layoutMode(ELayoutMode mode) {
            return this;
        }

        public Builder position(LatLng position) {
            this.position = position;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder yOffset(int yOffset) {
            this.yOffset = yOffset;
            return this;
        }

        public MapViewLayoutParams build() {
            return new MapViewLayoutParams(width, height, position, yOffset);
        }
    }
}
