// Stand-in for the Baidu Map SDK's BaiduMap (the real one drives a native vector-map renderer, which
// cannot be had here). It keeps the map state the app sets — camera (centre, zoom), markers, the info
// window, the my-location point — and draws it on a plain gridded background inside MapView, at the
// points Projection gives. Taps on the MapView reach the same listeners as on the real map.
// Camera changes apply at once. animateMapStatus reports start/change/finish to the
// OnMapStatusChangeListener before it returns; setMapStatus reports them from a main-looper post, as the
// real map does after its next frame (MainActivity calls it before its listener's GeoCoder exists).
// Not in the real SDK, for tests: getMapStatus (also real), getMarkers, getInfoWindow, getLocationData,
// getLocationConfiguration, isMyLocationEnabled, getMinZoomLevel/getMaxZoomLevel, and performMarkerClick,
// performInfoWindowClick, performMyLocationClick, performMapClick, performTap (a tap at MapView pixels).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMyLocationClickListener {
        boolean onMyLocationClick();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    private static final LatLng DEFAULT_TARGET = new LatLng(39.914935, 116.403119);
    private static final int TILE = 256;

    private final MapView view;
    private final Projection projection = new Projection(this);
    private final UiSettings uiSettings = new UiSettings();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private LatLng target = DEFAULT_TARGET;
    private float zoom = 12;
    private float minZoom = 3;
    private float maxZoom = 21;
    private InfoWindow infoWindow;
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private MyLocationConfiguration locationConfiguration;

    private OnMapStatusChangeListener statusListener;
    private OnMyLocationClickListener myLocationClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    // ---- camera ----

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public MapStatus getMapStatus() {
        return new MapStatus(target, zoom);
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        apply(update);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                fireStart();
                fireChange();
                fireFinish();
            }
        });
    }

    public void animateMapStatus(MapStatusUpdate update) {
        animateMapStatus(update, 300);
    }

    /** Applies the change at once; the duration is ignored. */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        if (update == null) {
            return;
        }
        fireStart();
        apply(update);
        fireChange();
        fireFinish();
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        if (max < min) {
            return;
        }
        maxZoom = max;
        minZoom = min;
        zoom = clampZoom(zoom);
        view.refresh();
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public float getMinZoomLevel() {
        return minZoom;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    // ---- overlays and info window ----

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        if (overlay instanceof Marker) {
            markers.add((Marker) overlay);
        }
        view.refresh();
        return overlay;
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Marker marker : markers) {
            marker.map = null;
        }
        markers.clear();
        infoWindow = null;
        view.refresh();
    }

    /** The markers on the map, in the order they were added. Not in the real SDK. */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        view.refresh();
    }

    public void hideInfoWindow() {
        infoWindow = null;
        view.refresh();
    }

    /** The info window on show, or null. Not in the real SDK. */
    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    // ---- my location ----

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.refresh();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        view.refresh();
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    /** [sic] the SDK's own spelling. */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
        view.refresh();
    }

    public MyLocationConfiguration getLocationConfiguration() {
        return locationConfiguration;
    }

    // ---- listeners and clicks ----

    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
        myLocationClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** What a tap on the marker's icon does. Returns the listener's answer, false without one. */
    public boolean performMarkerClick(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** What a tap on the info window does. Returns false when no window with a listener is shown. */
    public boolean performInfoWindowClick() {
        InfoWindow window = infoWindow;
        if (window == null || window.getOnInfoWindowClickListener() == null) {
            return false;
        }
        window.getOnInfoWindowClickListener().onInfoWindowClick();
        return true;
    }

    /** What a tap on the my-location point does. Returns the listener's answer, false without one. */
    public boolean performMyLocationClick() {
        return myLocationClickListener != null && myLocationClickListener.onMyLocationClick();
    }

    /** What a tap on empty map does. */
    public void performMapClick(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    /**
     * A tap at MapView pixel (x, y): the info window first, then the topmost marker under it, then the
     * my-location point, otherwise the map itself.
     */
    public void performTap(float x, float y) {
        RectF windowBounds = infoWindowBounds();
        if (windowBounds != null && windowBounds.contains(x, y)) {
            performInfoWindowClick();
            return;
        }
        List<Marker> drawn = drawOrder();
        for (int i = drawn.size() - 1; i >= 0; i--) {
            RectF bounds = markerBounds(drawn.get(i));
            if (bounds != null && bounds.contains(x, y)) {
                performMarkerClick(drawn.get(i));
                return;
            }
        }
        RectF locationBounds = myLocationBounds();
        if (locationBounds != null && locationBounds.contains(x, y)) {
            performMyLocationClick();
            return;
        }
        performMapClick(projection.fromScreen(x, y));
    }

    // ---- used by MapView, Projection and Overlay ----

    LatLng target() {
        return target;
    }

    float zoom() {
        return zoom;
    }

    int viewWidth() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    int viewHeight() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    void removeOverlay(Overlay overlay) {
        markers.remove(overlay);
        overlay.map = null;
        view.refresh();
    }

    /** Moves the centre by a drag of (dx, dy) pixels, reporting a status change. */
    void panBy(float dx, float dy) {
        target = projection.fromScreen(viewWidth() / 2.0 + dx, viewHeight() / 2.0 + dy);
        view.refresh();
        fireChange();
    }

    void zoomBy(float delta) {
        animateMapStatus(new MapStatusUpdate(null, zoom + delta));
    }

    void fireStart() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(getMapStatus());
        }
    }

    void fireChange() {
        if (statusListener != null) {
            statusListener.onMapStatusChange(getMapStatus());
        }
    }

    void fireFinish() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeFinish(getMapStatus());
        }
    }

    void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    void draw(Canvas canvas, int width, int height) {
        canvas.drawColor(Color.rgb(0xF3, 0xF1, 0xEC));
        double scale = Projection.worldSize(zoom);
        double originX = Projection.worldX(target.longitude, scale) - width / 2.0;
        double originY = Projection.worldY(target.latitude, scale) - height / 2.0;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.rgb(0xDD, 0xD9, 0xCF));
        for (double x = -mod(originX, TILE); x < width; x += TILE) {
            canvas.drawLine((float) x, 0, (float) x, height, paint);
        }
        for (double y = -mod(originY, TILE); y < height; y += TILE) {
            canvas.drawLine(0, (float) y, width, (float) y, paint);
        }
        for (Marker marker : drawOrder()) {
            RectF bounds = markerBounds(marker);
            if (bounds != null) {
                canvas.drawBitmap(marker.getIcon().getBitmap(), bounds.left, bounds.top, null);
            }
        }
        drawMyLocation(canvas);
        RectF windowBounds = infoWindowBounds();
        if (windowBounds != null) {
            canvas.drawBitmap(infoWindow.getBitmap(), windowBounds.left, windowBounds.top, null);
        }
    }

    // ---- internals ----

    private void apply(MapStatusUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = clampZoom(update.zoom);
        }
        view.refresh();
    }

    private float clampZoom(float value) {
        return Math.max(minZoom, Math.min(maxZoom, value));
    }

    private static double mod(double value, double m) {
        return ((value % m) + m) % m;
    }

    private List<Marker> drawOrder() {
        List<Marker> ordered = new ArrayList<Marker>(markers);
        Collections.sort(ordered, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Integer.compare(a.zIndex, b.zIndex);
            }
        });
        return ordered;
    }

    private RectF markerBounds(Marker marker) {
        Bitmap bitmap = marker.getIcon().getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Point p = projection.toScreenLocation(marker.getPosition());
        float half = bitmap.getWidth() / 2f;
        return new RectF(p.x - half, p.y - bitmap.getHeight(), p.x + half, p.y);
    }

    private RectF infoWindowBounds() {
        InfoWindow window = infoWindow;
        if (window == null || window.getPosition() == null || window.getBitmap() == null
                || window.getBitmap().isRecycled()) {
            return null;
        }
        Bitmap bitmap = window.getBitmap();
        Point p = projection.toScreenLocation(window.getPosition());
        float half = bitmap.getWidth() / 2f;
        float bottom = p.y + window.getYOffset();
        return new RectF(p.x - half, bottom - bitmap.getHeight(), p.x + half, bottom);
    }

    private Bitmap myLocationIcon() {
        if (locationConfiguration == null || locationConfiguration.customMarker == null) {
            return null;
        }
        Bitmap bitmap = locationConfiguration.customMarker.getBitmap();
        return bitmap != null && !bitmap.isRecycled() ? bitmap : null;
    }

    private RectF myLocationBounds() {
        if (!myLocationEnabled || locationData == null) {
            return null;
        }
        Point p = projection.toScreenLocation(new LatLng(locationData.latitude, locationData.longitude));
        Bitmap icon = myLocationIcon();
        float halfW = icon != null ? icon.getWidth() / 2f : dotRadius();
        float halfH = icon != null ? icon.getHeight() / 2f : dotRadius();
        return new RectF(p.x - halfW, p.y - halfH, p.x + halfW, p.y + halfH);
    }

    private float dotRadius() {
        return 8 * view.getResources().getDisplayMetrics().density;
    }

    private void drawMyLocation(Canvas canvas) {
        RectF bounds = myLocationBounds();
        if (bounds == null) {
            return;
        }
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        if (locationData.accuracy > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(0x40, 0x1E, 0x88, 0xE5));
            canvas.drawCircle(cx, cy, (float) (locationData.accuracy / projection.metersPerPixel()), paint);
        }
        Bitmap icon = myLocationIcon();
        if (icon != null) {
            canvas.drawBitmap(icon, bounds.left, bounds.top, null);
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, dotRadius(), paint);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawCircle(cx, cy, dotRadius() * 0.7f, paint);
    }
}
