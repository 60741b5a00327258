// Stand-in for the Google Maps SDK map (served only on AndroidX, which doesn't fit the
// support-library fragments here; a renderer). It keeps its markers, camera and listeners; the
// view of its SupportMapFragment shows the markers on a plain ground and turns taps into marker
// and map clicks. The camera moves at once, without animation.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    // The next three are implemented by android-maps-utils; this map shows no info windows and
    // drags no markers, so it never calls them.
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    private static final int GROUND_COLOR = 0xFFE8E4DA;
    private static final int MARKER_COLOR = 0xFFD33A2C;
    private static final float MARKER_RADIUS_DP = 8f;

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private int markerCount;
    private View view;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMapLoadedCallback onMapLoadedCallback;

    GoogleMap() {
    }

    // The stand-in draws no location layer.
    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        if (view == null) {
            return new Projection(camera, 0, 0, 1f);
        }
        return new Projection(camera, view.getWidth(), view.getHeight(),
                view.getResources().getDisplayMetrics().density);
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition position = update.move.from(getProjection());
        camera = new CameraPosition(position.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom)));
        redraw();
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(camera);
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            // onFinish runs before this method returns, whereas the SDK calls it only once the
            // animation has ended.
            callback.onFinish();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, "m" + markerCount++, options);
        markers.add(marker);
        redraw();
        return marker;
    }

    public void clear() {
        markers.clear();
        redraw();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            loaded();
        }
    }

    /** Stand-in's own: the markers on the map, bottom to top (Marker.remove takes itself out). */
    public List<Marker> getMarkers() {
        return markers;
    }

    /** Stand-in's own: what a tap on the marker does. */
    public boolean clickMarker(Marker marker) {
        return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
    }

    /** Stand-in's own: what a tap beside the markers does. */
    public void clickMap(LatLng point) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }

    /** Stand-in's own: shows a marker's change. */
    public void redraw() {
        if (view != null) {
            view.postInvalidate();
        }
    }

    void setView(View view) {
        this.view = view;
    }

    // The map has its size. As in the SDK, the loaded callback is called once, later.
    void loaded() {
        OnMapLoadedCallback callback = onMapLoadedCallback;
        if (callback != null) {
            onMapLoadedCallback = null;
            new Handler(Looper.getMainLooper()).post(callback::onMapLoaded);
        }
    }

    void draw(Canvas canvas) {
        canvas.drawColor(GROUND_COLOR);
        Projection projection = getProjection();
        paint.setColor(MARKER_COLOR);
        for (Marker marker : markers) {
            RectF bounds = bounds(marker, projection);
            if (marker.getIcon() == null) {
                canvas.drawOval(bounds, paint);
            } else {
                canvas.drawBitmap(marker.getIcon().getBitmap(view.getResources()), null, bounds, paint);
            }
        }
    }

    void tap(float x, float y) {
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            if (bounds(markers.get(i), projection).contains(x, y)) {
                clickMarker(markers.get(i));
                return;
            }
        }
        clickMap(projection.fromScreen(x, y));
    }

    // A marker stands on its position: its icon, or a dot, is centred above the point.
    private RectF bounds(Marker marker, Projection projection) {
        PointF point = projection.toScreen(marker.getPosition());
        float width = 2 * MARKER_RADIUS_DP * projection.density;
        float height = width;
        if (marker.getIcon() != null) {
            Bitmap bitmap = marker.getIcon().getBitmap(view.getResources());
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
        return new RectF(point.x - width / 2, point.y - height, point.x + width / 2, point.y);
    }
}
