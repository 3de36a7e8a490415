// Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose map needs Android native code: a plain stand-in holding
// only the members this project calls.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * The map view: no tiles, a plain background on which circles, marker icons and the own location are drawn as simple
 * shapes in Web Mercator projection around the camera of its {@link AMap}. A tap goes to the marker under it, else to
 * the map click listener. The
 * camera is kept across onSaveInstanceState / onCreate.
 */
public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // This stub draws no base map tiles, unlike AMap's MapView, which renders a tiled map;
        // only this flat background shows under the circles, markers and own location drawn in
        // onDraw.
        setBackgroundColor(0xFFF2EFE9);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("amap.zoom")) {
            map.target = new LatLng(savedInstanceState.getDouble("amap.latitude"), savedInstanceState.getDouble("amap.longitude"));
            map.zoom = savedInstanceState.getFloat("amap.zoom");
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble("amap.latitude", map.target.latitude);
        outState.putDouble("amap.longitude", map.target.longitude);
        outState.putFloat("amap.zoom", map.zoom);
    }

    public void onResume() {
        invalidate();
    }

    /**
     * Empty in this stub, whereas AMap's MapView pauses its map rendering when the host calls
     * onPause.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        new Handler(Looper.getMainLooper()).post(map::onLoaded);
    }

    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private double worldSize() {
        return 256 * Math.pow(2, map.zoom);
    }

    float[] toScreen(LatLng point) {
        double world = worldSize();
        return new float[]{(float) ((point.longitude - map.target.longitude) / 360 * world) + getWidth() / 2f,
                (float) ((mercatorY(point.latitude) - mercatorY(map.target.latitude)) * world) + getHeight() / 2f};
    }

    private LatLng fromScreen(float x, float y) {
        double world = worldSize();
        double longitude = map.target.longitude + (x - getWidth() / 2f) / world * 360;
        double my = mercatorY(map.target.latitude) + (y - getHeight() / 2f) / world;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my)))), longitude);
    }

    private float pixels(double metres, double latitude) {
        return (float) (metres / (40075016.686 * Math.cos(Math.toRadians(latitude)) / worldSize()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (CircleOptions circle : map.circles) {
            float[] p = toScreen(circle.getCenter());
            float r = pixels(circle.getRadius(), circle.getCenter().latitude);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(p[0], p[1], r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circle.getStrokeWidth());
            paint.setColor(circle.getStrokeColor());
            canvas.drawCircle(p[0], p[1], r, paint);
        }
        for (Marker marker : map.markers) {
            float[] p = toScreen(marker.getOptions().getPosition());
            BitmapDescriptor icon = marker.getOptions().getIcon();
            Bitmap bitmap = icon != null ? icon.getBitmap(getResources()) : null;
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, p[0] - bitmap.getWidth() / 2f, p[1] - bitmap.getHeight(), null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFFE53935);
                canvas.drawCircle(p[0], p[1], 12, paint);
            }
        }
        if (map.isMyLocationEnabled() && map.myLocation != null) {
            LatLng at = new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude());
            float[] p = toScreen(at);
            float r = Math.max(10, pixels(map.myLocation.getAccuracy(), at.latitude));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(map.myLocationStyle.getRadiusFillColor());
            canvas.drawCircle(p[0], p[1], r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(map.myLocationStyle.getStrokeWidth());
            paint.setColor(map.myLocationStyle.getStrokeColor());
            canvas.drawCircle(p[0], p[1], r, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF1E88E5);
            canvas.drawCircle(p[0], p[1], 10, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finished touch counts, as a tap; unlike AMap's MapView, this stub has no drag,
        // pinch or rotate gestures, so the camera never moves by touch, and every event is
        // consumed by the final return true.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            for (int i = map.markers.size() - 1; i >= 0; i--) {
                Marker marker = map.markers.get(i);
                float[] p = toScreen(marker.getOptions().getPosition());
                BitmapDescriptor icon = marker.getOptions().getIcon();
                Bitmap bitmap = icon != null ? icon.getBitmap(getResources()) : null;
                float w = bitmap != null ? bitmap.getWidth() / 2f : 12, h = bitmap != null ? bitmap.getHeight() : 12;
                if (Math.abs(event.getX() - p[0]) <= w && event.getY() <= p[1] + (bitmap != null ? 0 : 12) && event.getY() >= p[1] - h
                        && map.performMarkerClick(marker)) {
                    return true;
                }
            }
            map.performMapClick(fromScreen(event.getX(), event.getY()));
        }
        return true;
    }
}
