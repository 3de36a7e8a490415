// Stand-in for BackgroundLibrary (com.noober.background), a library no registry serves here: only the
// member this project calls, with the bl_solid_color, bl_corners_radius, bl_stroke_width and
// bl_stroke_color layout attributes (app namespace).
package com.noober.background;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.noober.background.drawable.DrawableCreator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackgroundLibrary {

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";
    private static final Pattern DIMENSION = Pattern.compile("(-?[0-9.]+)(dip|dp|sp|px)");

    /**
     * Call before the activity's super.onCreate: views inflated into it that carry bl_* attributes get the
     * background those describe. Other views are left to AppCompat and the inflater as usual.
     */
    public static void inject(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // When the inflater already has a Factory2, as it does once AppCompat's onCreate has run,
        // this stub returns and no bl_* attribute takes effect. BackgroundLibrary instead forces
        // its own factory in ahead of the one already set.
        if (inflater.getFactory2() != null) {
            return;
        }
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context viewContext, AttributeSet attrs) {
                View view = context instanceof AppCompatActivity
                        ? ((AppCompatActivity) context).getDelegate().createView(parent, name, viewContext, attrs) : null;
                if (!hasBackgroundAttributes(attrs)) {
                    return view;
                }
                if (view == null) {
                    view = createView(inflater, name, attrs);
                }
                if (view != null) {
                    view.setBackground(background(viewContext, attrs));
                }
                return view;
            }

            @Override
            public View onCreateView(String name, Context viewContext, AttributeSet attrs) {
                return onCreateView(null, name, viewContext, attrs);
            }
        });
    }

    private static boolean hasBackgroundAttributes(AttributeSet attrs) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (attrs.getAttributeName(i).startsWith("bl_")) {
                return true;
            }
        }
        return false;
    }

    private static View createView(LayoutInflater inflater, String name, AttributeSet attrs) {
        String[] prefixes = name.contains(".") ? new String[]{null} : new String[]{"android.widget.", "android.view.", "android.webkit."};
        for (String prefix : prefixes) {
            try {
                return inflater.createView(name, prefix, attrs);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        return null;
    }

    private static android.graphics.drawable.Drawable background(Context context, AttributeSet attrs) {
        DrawableCreator.Builder builder = new DrawableCreator.Builder();
        // Only four attributes are read here, as raw strings from the AttributeSet.
        // BackgroundLibrary reads its full bl_* set, including gradients, ripples and state
        // colours, through styled attributes.
        String solid = attrs.getAttributeValue(APP_NS, "bl_solid_color");
        if (solid != null) {
            builder.setSolidColor(color(context, solid));
        }
        String radius = attrs.getAttributeValue(APP_NS, "bl_corners_radius");
        if (radius != null) {
            builder.setCornersRadius(dimension(context, radius));
        }
        String strokeWidth = attrs.getAttributeValue(APP_NS, "bl_stroke_width");
        if (strokeWidth != null) {
            builder.setStrokeWidth(dimension(context, strokeWidth));
        }
        String strokeColor = attrs.getAttributeValue(APP_NS, "bl_stroke_color");
        if (strokeColor != null) {
            builder.setStrokeColor(color(context, strokeColor));
        }
        return builder.build();
    }

    /** "#rrggbb" / "#aarrggbb", or "@id" of a colour resource. */
    private static int color(Context context, String value) {
        // A theme reference ("?…") is not resolved here, so Color.parseColor throws on it, and
        // dimension() below returns 0 for one. BackgroundLibrary resolves such values through
        // TypedArray.
        return value.startsWith("@") ? context.getResources().getColor(Integer.parseInt(value.substring(1)), context.getTheme())
                : Color.parseColor(value);
    }

    /** "4.0dip", "12sp", "2px", or "@id" of a dimension resource. */
    private static float dimension(Context context, String value) {
        if (value.startsWith("@")) {
            return context.getResources().getDimension(Integer.parseInt(value.substring(1)));
        }
        Matcher matcher = DIMENSION.matcher(value);
        if (!matcher.matches()) {
            return 0;
        }
        int unit = "px".equals(matcher.group(2)) ? TypedValue.COMPLEX_UNIT_PX
                : "sp".equals(matcher.group(2)) ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP;
        return TypedValue.applyDimension(unit, Float.parseFloat(matcher.group(1)), context.getResources().getDisplayMetrics());
    }
}
