// Stand-in for the Baidu Map SDK (com.baidu.mapapi), not served by any registry here and built on Android native code:
// a plain stand-in holding only the members this project calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

/**
 * The map view: no tiles, a plain background on which the overlays are drawn as simple shapes (circles, marker icons,
 * the own location as a dot) in Web Mercator projection around the camera of its {@link BaiduMap}. A tap goes to the
 * marker under it or to the map click listener; a drag moves the camera. Child views added with
 * {@link MapViewLayoutParams} stand at their map position.
 */
public class MapView extends ViewGroup {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean scaleControl = true;
    private boolean zoomControls = true;
    private boolean resumed;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFEDE9E0);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * The flag is only stored and no scale bar is ever drawn, unlike the Baidu SDK, whose map
     * shows a scale bar while this is on.
     */
    public void showScaleControl(boolean show) {
        scaleControl = show;
    }

    /**
     * Stored only, with no zoom buttons drawn, unlike the SDK, which shows zoom controls on the
     * map while this is on.
     */
    public void showZoomControls(boolean show) {
        zoomControls = show;
    }

    /**
     * Here only a flag is set and nothing else resumes, whereas the SDK resumes its map rendering
     * in this call.
     */
    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        map.clear();
        removeAllViews();
    }

    /** World size in pixels at the camera's zoom. */
    private double worldSize() {
        return 256 * Math.pow(2, map.status.zoom);
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    PointF toScreen(LatLng point) {
        double world = worldSize();
        LatLng center = map.status.target;
        float x = (float) ((point.longitude - center.longitude) / 360 * world) + getWidth() / 2f;
        float y = (float) ((mercatorY(point.latitude) - mercatorY(center.latitude)) * world) + getHeight() / 2f;
        return new PointF(x, y);
    }

    LatLng fromScreen(float x, float y) {
        double world = worldSize();
        LatLng center = map.status.target;
        double longitude = center.longitude + (x - getWidth() / 2f) / world * 360;
        double my = mercatorY(center.latitude) + (y - getHeight() / 2f) / world;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(latitude, longitude);
    }

    /** Metres on the ground for one pixel at the given latitude. */
    private double metresPerPixel(double latitude) {
        return 40075016.686 * Math.cos(Math.toRadians(latitude)) / worldSize();
    }

    Bitmap bitmap(BitmapDescriptor descriptor) {
        if (descriptor == null) {
            return null;
        }
        if (descriptor.bitmap == null && descriptor.resId != 0) {
            descriptor.bitmap = BitmapFactory.decodeResource(getResources(), descriptor.resId);
        }
        return descriptor.bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            LayoutParams params = child.getLayoutParams();
            if (params instanceof MapViewLayoutParams && ((MapViewLayoutParams) params).position != null) {
                PointF p = toScreen(((MapViewLayoutParams) params).position);
                int x = (int) p.x - w / 2;
                int y = (int) p.y - h + ((MapViewLayoutParams) params).yOffset;
                child.layout(x, y, x + w, y + h);
            } else {
                child.layout(0, 0, w, h);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay overlay : map.overlays) {
            if (overlay.options instanceof CircleOptions) {
                CircleOptions circle = (CircleOptions) overlay.options;
                PointF p = toScreen(circle.center);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(circle.fillColor);
                canvas.drawCircle(p.x, p.y, (float) (circle.radius / metresPerPixel(circle.center.latitude)), paint);
            } else if (overlay.options instanceof MarkerOptions) {
                MarkerOptions marker = (MarkerOptions) overlay.options;
                PointF p = toScreen(marker.position);
                Bitmap icon = bitmap(marker.icon);
                if (icon != null) {
                    canvas.drawBitmap(icon, p.x - icon.getWidth() * marker.anchorX, p.y - icon.getHeight() * marker.anchorY, null);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(0xFFE53935);
                    canvas.drawCircle(p.x, p.y, 12, paint);
                }
            }
        }
        MyLocationData location = map.myLocationData;
        if (map.isMyLocationEnabled() && location != null) {
            PointF p = toScreen(new LatLng(location.latitude, location.longitude));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x331E88E5);
            canvas.drawCircle(p.x, p.y, (float) Math.max(10, location.accuracy / metresPerPixel(location.latitude)), paint);
            paint.setColor(0xFF1E88E5);
            canvas.drawCircle(p.x, p.y, 10, paint);
        }
    }

    /** The marker drawn under a screen point, the last drawn first. */
    private Marker markerAt(float x, float y) {
        for (int i = map.overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = map.overlays.get(i);
            if (overlay instanceof Marker) {
                MarkerOptions marker = (MarkerOptions) overlay.options;
                PointF p = toScreen(marker.position);
                Bitmap icon = bitmap(marker.icon);
                float w = icon != null ? icon.getWidth() : 24;
                float h = icon != null ? icon.getHeight() : 24;
                float left = p.x - w * marker.anchorX;
                float top = p.y - h * marker.anchorY;
                if (x >= left && x <= left + w && y >= top && y <= top + h) {
                    return (Marker) overlay;
                }
            }
        }
        return null;
    }

    /**
     * Only a one-finger drag, which pans, and a tap, which selects, are handled. Pinch zoom and
     * rotation do nothing in this stub, unlike the SDK map, which supports both gestures.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    dragging = true;
                    map.statusChangeStart();
                }
                if (dragging) {
                    LatLng target = fromScreen(getWidth() / 2f - (event.getX() - lastX), getHeight() / 2f - (event.getY() - lastY));
                    map.moveTo(target);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.statusChangeFinish();
                } else {
                    Marker marker = markerAt(event.getX(), event.getY());
                    if (marker != null) {
                        map.performMarkerClick(marker);
                    } else {
                        map.performMapClick(fromScreen(event.getX(), event.getY()));
                    }
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
