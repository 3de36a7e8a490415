// Stand-in for BackgroundLibrary (com.noober.background), a library no registry serves here: builds the
// drawables this project asks for; only the members it calls.
package com.noober.background.drawable;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableCreator {

    public static class Builder {

        private Integer mSolidColor;
        private float mCornersRadius;
        private float mStrokeWidth;
        private Integer mStrokeColor;
        private Integer mCheckedStrokeColor;
        private Integer mUncheckedStrokeColor;
        private int mGradientAngle;
        private int[] mGradientColors;
        private boolean mRipple;
        private int mRippleColor;
        private Drawable mCheckedDrawable;
        private Drawable mUncheckedDrawable;

        public Builder setSolidColor(int color) {
            mSolidColor = color;
            return this;
        }

        public Builder setCornersRadius(float radius) {
            mCornersRadius = radius;
            return this;
        }

        public Builder setStrokeWidth(float width) {
            mStrokeWidth = width;
            return this;
        }

        public Builder setStrokeColor(int color) {
            mStrokeColor = color;
            return this;
        }

        /** The stroke's colour in the checked and the unchecked state. */
        public Builder setCheckedStrokeColor(int checkedColor, int uncheckedColor) {
            mCheckedStrokeColor = checkedColor;
            mUncheckedStrokeColor = uncheckedColor;
            return this;
        }

        /** Degrees, a multiple of 45: 0 runs left to right, 90 bottom to top. */
        public Builder setGradientAngle(int angle) {
            mGradientAngle = angle;
            return this;
        }

        public Builder setGradientColor(int startColor, int endColor) {
            mGradientColors = new int[]{startColor, endColor};
            return this;
        }

        /** A ripple of rippleColor over the rest when pressed. */
        public Builder setRipple(boolean ripple, int rippleColor) {
            mRipple = ripple;
            mRippleColor = rippleColor;
            return this;
        }

        public Builder setCheckedDrawable(Drawable drawable) {
            mCheckedDrawable = drawable;
            return this;
        }

        public Builder setUnCheckedDrawable(Drawable drawable) {
            mUncheckedDrawable = drawable;
            return this;
        }

        public Drawable build() {
            Drawable drawable;
            if (mCheckedDrawable != null || mUncheckedDrawable != null) {
                StateListDrawable states = new StateListDrawable();
                if (mCheckedDrawable != null) {
                    states.addState(new int[]{android.R.attr.state_checked}, mCheckedDrawable);
                }
                if (mUncheckedDrawable != null) {
                    states.addState(new int[]{}, mUncheckedDrawable);
                }
                drawable = states;
            } else {
                drawable = shape();
            }
            if (mRipple) {
                drawable = new RippleDrawable(ColorStateList.valueOf(mRippleColor), drawable, null);
            }
            return drawable;
        }

        private GradientDrawable shape() {
            GradientDrawable shape = new GradientDrawable();
            if (mGradientColors != null) {
                shape.setOrientation(orientation(mGradientAngle));
                shape.setColors(mGradientColors);
            } else if (mSolidColor != null) {
                shape.setColor(mSolidColor);
            }
            shape.setCornerRadius(mCornersRadius);
            if (mCheckedStrokeColor != null) {
                shape.setStroke(Math.round(mStrokeWidth), new ColorStateList(
                        new int[][]{{android.R.attr.state_checked}, {}},
                        new int[]{mCheckedStrokeColor, mUncheckedStrokeColor}));
            } else if (mStrokeColor != null) {
                shape.setStroke(Math.round(mStrokeWidth), mStrokeColor);
            }
            return shape;
        }

        private static GradientDrawable.Orientation orientation(int angle) {
            switch (((angle % 360) + 360) % 360) {
                case 45:
                    return GradientDrawable.Orientation.BL_TR;
                case 90:
                    return GradientDrawable.Orientation.BOTTOM_TOP;
                case 135:
                    return GradientDrawable.Orientation.BR_TL;
                case 180:
                    return GradientDrawable.Orientation.RIGHT_LEFT;
                case 225:
                    return GradientDrawable.Orientation.TR_BL;
                case 270:
                    return GradientDrawable.Orientation.TOP_BOTTOM;
                case 315:
                    return GradientDrawable.Orientation.TL_BR;
                default:
                    return GradientDrawable.Orientation.LEFT_RIGHT;
            }
        }
    }
}
