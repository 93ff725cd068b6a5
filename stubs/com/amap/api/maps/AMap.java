/*
 * Stand-in for AMap's AMap (com.amap.api.maps): the map behind a MapView, without tiles. It keeps
 * the camera (default: Beijing, zoom 10), the markers, the open info window and the listeners.
 * moveCamera reports the new camera to the OnCameraChangeListener on the main Looper, a drag on
 * the view as it happens. With the location layer enabled the map activates the LocationSource
 * (deactivated while the view is paused) and centres on its fixes as the MyLocationStyle says.
 */
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AMap {
    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    volatile CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean paused;
    private boolean locating;
    private boolean located;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener onCameraChangeListener;
    /** The threads that have read a visible region of this map. */
    public final Set<Thread> regionThreads = ConcurrentHashMap.newKeySet();

    private final LocationSource.OnLocationChangedListener myLocation = location -> {
        if (!locating || location == null) {
            return;
        }
        int type = myLocationStyle.getMyLocationType();
        boolean centre = type > 1 || (type == 1 && !located);
        located = true;
        if (centre) {
            CameraPosition c = camera;
            moveCamera(new CameraUpdate(new CameraPosition(
                    new LatLng(location.getLatitude(), location.getLongitude()), c.zoom, c.tilt, c.bearing)));
        }
    };

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Safe from any thread (each thread that reads a visible region is noted in regionThreads);
     * before the view is laid out the screen size stands in for the view's.
     */
    public Projection getProjection() {
        int w = view.getWidth();
        int h = view.getHeight();
        if (w == 0 || h == 0) {
            DisplayMetrics d = view.getResources().getDisplayMetrics();
            w = d.widthPixels;
            h = d.heightPixels;
        }
        return new Projection(camera, w, h, regionThreads);
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition p = update.position;
        camera = p;
        onMain(view::requestLayout);
        main.post(() -> {
            OnCameraChangeListener l = onCameraChangeListener;
            if (l != null) {
                l.onCameraChange(p);
                l.onCameraChangeFinish(p);
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::showInfoWindow);
        onMain(() -> view.addMarker(marker, options.getIcon()));
        return marker;
    }

    public void clear() {
        onMain(view::removeMarkers);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setLocationSource(LocationSource source) {
        if (locating) {
            locating = false;
            locationSource.deactivate();
        }
        locationSource = source;
        updateLocation();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocation();
    }

    void setPaused(boolean paused) {
        this.paused = paused;
        updateLocation();
    }

    private void updateLocation() {
        boolean on = myLocationEnabled && locationSource != null && !paused;
        if (on == locating) {
            return;
        }
        locating = on;
        located = false;
        if (on) {
            locationSource.activate(myLocation);
        } else {
            locationSource.deactivate();
        }
    }

    /** A drag on the view: moves the centre by the given pixels. */
    void panBy(float dx, float dy) {
        CameraPosition c = camera;
        LatLng centre = getProjection().fromScreenLocation(view.getWidth() / 2f + dx, view.getHeight() / 2f + dy);
        camera = new CameraPosition(centre, c.zoom, c.tilt, c.bearing);
        view.requestLayout();
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(camera);
        }
    }

    void panFinished() {
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    void markerClicked(Marker marker) {
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }

    void infoWindowClicked(Marker marker) {
        if (onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    private void showInfoWindow(Marker marker) {
        onMain(() -> {
            View window = null;
            if (infoWindowAdapter != null) {
                window = infoWindowAdapter.getInfoWindow(marker);
                if (window == null) {
                    window = infoWindowAdapter.getInfoContents(marker);
                }
            }
            view.showInfoWindow(marker, window);
        });
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }
}
