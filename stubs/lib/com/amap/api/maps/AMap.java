// Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose map needs Android native code: a plain stand-in holding
// only the members this project calls.
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a {@link MapView}: camera, markers, circles, the own-location layer and listeners. The own location is
 * the host's newest last known location (Android's LocationManager; a Robolectric test sets it through its shadow),
 * read when the layer is switched on. The map counts as loaded once its view is attached to a window.
 * {@link #performMapClick} and {@link #performMarkerClick} are what a tap on the view does.
 */
public class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    final List<CircleOptions> circles = new ArrayList<>();
    LatLng target = new LatLng(39.909, 116.397);
    float zoom = 10;
    MyLocationStyle myLocationStyle = new MyLocationStyle();
    Location myLocation;
    float myLocationRotateAngle;
    private boolean myLocationEnabled;
    private int myLocationType;
    private boolean loaded;
    private OnMapClickListener onMapClickListener;
    private OnMapLoadedListener onMapLoadedListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnCameraChangeListener onCameraChangeListener;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        onMapLoadedListener = listener;
        if (loaded && listener != null) {
            main.post(listener::onMapLoaded);
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    /** Metres on the ground per pixel of the view at the camera's target and zoom. */
    public float getScalePerPixel() {
        return (float) (40075016.686 * Math.cos(Math.toRadians(target.latitude)) / (256 * Math.pow(2, zoom)));
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        view.invalidate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        myLocation = enabled ? hostLocation(view.getContext()) : null;
        locate();
    }

    /** LOCATION_TYPE_LOCATE: the camera goes once to the own location. */
    public void setMyLocationType(int type) {
        myLocationType = type;
        locate();
    }

    public void setMyLocationRotateAngle(float angle) {
        myLocationRotateAngle = angle;
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            double w = Math.max(1, view.getWidth() - 2 * update.padding);
            double h = Math.max(1, view.getHeight() - 2 * update.padding);
            double x = (update.bounds.northeast.longitude - update.bounds.southwest.longitude) / 360;
            double y = MapView.mercatorY(update.bounds.southwest.latitude) - MapView.mercatorY(update.bounds.northeast.latitude);
            double fit = Math.min(Math.log(w / 256 / Math.max(x, 1e-9)), Math.log(h / 256 / Math.max(y, 1e-9))) / Math.log(2);
            target = new LatLng((update.bounds.southwest.latitude + update.bounds.northeast.latitude) / 2,
                    (update.bounds.southwest.longitude + update.bounds.northeast.longitude) / 2);
            zoom = (float) Math.max(3, Math.min(20, fit));
        } else {
            target = update.target;
            zoom = Math.max(3, Math.min(20, update.zoom));
        }
        view.invalidate();
        if (onCameraChangeListener != null) {
            CameraPosition position = new CameraPosition(target, zoom);
            onCameraChangeListener.onCameraChange(position);
            onCameraChangeListener.onCameraChangeFinish(position);
        }
    }

    /** Moves the camera at once (the stand-in does not animate). */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void reloadMap() {
        view.invalidate();
    }

    /** Removes every marker and circle. */
    public void clear() {
        markers.clear();
        circles.clear();
        view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void addCircle(CircleOptions options) {
        circles.add(options);
        view.invalidate();
    }

    /** The markers whose position is inside the view (all of them while the view has no size). */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> shown = new ArrayList<>();
        for (Marker marker : markers) {
            float[] p = view.toScreen(marker.getOptions().getPosition());
            if (view.getWidth() == 0 || (p[0] >= 0 && p[0] <= view.getWidth() && p[1] >= 0 && p[1] <= view.getHeight())) {
                shown.add(marker);
            }
        }
        return shown;
    }

    /** What a tap on the map does. */
    public void performMapClick(LatLng point) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }

    /** What a tap on a marker does: its listener answers whether it took the tap. */
    public boolean performMarkerClick(Marker marker) {
        return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
    }

    void onLoaded() {
        if (!loaded) {
            loaded = true;
            if (onMapLoadedListener != null) {
                onMapLoadedListener.onMapLoaded();
            }
        }
    }

    private void locate() {
        if (myLocationEnabled && myLocationType == LOCATION_TYPE_LOCATE && myLocation != null) {
            target = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
        }
        view.invalidate();
    }

    /** The host's newest last known location (null without one); the location client stand-in takes it too. */
    public static Location hostLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            try {
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (best == null || known.getTime() > best.getTime())) {
                    best = known;
                }
            } catch (SecurityException e) {
                // no permission for this provider: it gives nothing
            }
        }
        return best;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }
}
