/*
 * Stand-in for the map SDK's view (AMap's MapView in the China build, Google Maps' in the global
 * one: a renderer, not served by the registries here, and not rebuilt): own code. It draws what it
 * is given (polylines with an outline, filled polygons, drawable markers) projected plainly
 * (equirectangular) around its camera, on a plain background with no tiles, labels or compass.
 *
 * The camera is a centre and a zoom level as the SDKs count it: at zoom z, 256 dp span
 * 360 / 2^z degrees of latitude; a degree of longitude is drawn cos(centre latitude) as wide.
 * Sizes given to it are in pixels.
 */
package stub.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends View {
    public static final double MIN_ZOOM = 2.0;
    public static final double MAX_ZOOM = 20.0;
    /** The plain land colour drawn where the SDK would draw tiles. */
    public static final int BACKGROUND_COLOR = 0xFFF2F0EB;
    private static final float TILE_DP = 256f;
    private static final float MAX_LATITUDE = 85f;

    /** Camera moves: started and settled, each saying whether the rider's touch moved it. */
    public interface OnCameraChangeListener {
        void onCameraMoveStarted(boolean byGesture);

        void onCameraIdle(boolean byGesture);
    }

    /** Something drawn on the map; remove() takes it off. */
    public abstract static class Overlay {
        MapView owner;

        public void remove() {
            if (owner != null) owner.removeOverlay(this);
        }
    }

    public static final class Polyline extends Overlay {
        public final List<LatLng> points;
        public final float width;
        public final int color;
        /** Drawn on each side of the line, under it. */
        public final float outlineWidth;
        public final int outlineColor;

        Polyline(List<LatLng> points, float width, int color, float outlineWidth, int outlineColor) {
            this.points = Collections.unmodifiableList(new ArrayList<>(points));
            this.width = width;
            this.color = color;
            this.outlineWidth = outlineWidth;
            this.outlineColor = outlineColor;
        }
    }

    public static final class Polygon extends Overlay {
        public final List<LatLng> points;
        public final int fillColor;
        public final int strokeColor;
        public final float strokeWidth;

        Polygon(List<LatLng> points, int fillColor, int strokeColor, float strokeWidth) {
            this.points = Collections.unmodifiableList(new ArrayList<>(points));
            this.fillColor = fillColor;
            this.strokeColor = strokeColor;
            this.strokeWidth = strokeWidth;
        }
    }

    /** A drawable placed at a position; (anchorU, anchorV) is the icon's point that sits on it. */
    public static final class Marker extends Overlay {
        private LatLng position;
        public final Drawable icon;
        public final float anchorU;
        public final float anchorV;
        /** Markers with a higher zIndex draw above; equal ones in the order they were added. */
        public final int zIndex;

        Marker(LatLng position, Drawable icon, float anchorU, float anchorV, int zIndex) {
            this.position = position;
            this.icon = icon;
            this.anchorU = anchorU;
            this.anchorV = anchorV;
            this.zIndex = zIndex;
        }

        public LatLng getPosition() {
            return position;
        }

        public void setPosition(LatLng position) {
            this.position = position;
            if (owner != null) owner.invalidate();
        }
    }

    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();

    private LatLng center = new LatLng(0.0, 0.0);
    private double zoom = MIN_ZOOM;
    private boolean interactive = true;

    // A fit asked for before the view had a size; applied once it has one.
    private List<LatLng> pendingFitPoints;
    private Rect pendingFitPadding;

    private boolean laidOut;
    private Runnable mapReadyListener;
    private OnCameraChangeListener cameraChangeListener;
    private boolean cameraMoving;
    private boolean cameraMovingByGesture;
    private final Runnable cameraIdle = () -> finishCameraMove(false);

    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    private float lastTouchX;
    private float lastTouchY;
    private boolean dragging;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(BACKGROUND_COLOR);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                startGestureMove();
                setZoomInternal(zoom + Math.log(detector.getScaleFactor()) / Math.log(2.0));
                return true;
            }
        });
    }

    // ---- camera ----

    /** Centres the camera on [center] at [zoom] (clamped to MIN_ZOOM..MAX_ZOOM). */
    public void moveCamera(LatLng center, double zoom) {
        pendingFitPoints = null;
        this.center = clampCenter(center);
        setZoomInternal(zoom);
        cameraChangedByApp();
    }

    /**
     * Moves and zooms the camera so that all [points] show inside the view less the paddings (in
     * pixels); before the view has a size, the fit waits for it.
     */
    public void fitBounds(List<LatLng> points, int left, int top, int right, int bottom) {
        if (points == null || points.isEmpty()) return;
        if (getWidth() == 0 || getHeight() == 0) {
            pendingFitPoints = new ArrayList<>(points);
            pendingFitPadding = new Rect(left, top, right, bottom);
            return;
        }
        pendingFitPoints = null;
        double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
        double minLon = Double.MAX_VALUE, maxLon = -Double.MAX_VALUE;
        for (LatLng p : points) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLon = Math.min(minLon, p.longitude);
            maxLon = Math.max(maxLon, p.longitude);
        }
        double midLat = (minLat + maxLat) / 2;
        double midLon = (minLon + maxLon) / 2;
        double cos = cosOf(midLat);
        // Paddings wider than the view leave a tenth of it for the points.
        double availableWidth = Math.max(getWidth() - left - right, getWidth() / 10.0);
        double availableHeight = Math.max(getHeight() - top - bottom, getHeight() / 10.0);
        double pixelsPerDegree = Double.MAX_VALUE;
        if (maxLat > minLat) pixelsPerDegree = availableHeight / (maxLat - minLat);
        if (maxLon > minLon) pixelsPerDegree = Math.min(pixelsPerDegree, availableWidth / ((maxLon - minLon) * cos));
        setZoomInternal(pixelsPerDegree == Double.MAX_VALUE ? MAX_ZOOM : zoomFor(pixelsPerDegree));
        // The bounds' middle goes to the middle of the padded area.
        double ppd = pixelsPerDegree();
        center = clampCenter(new LatLng(
                midLat + (top - bottom) / 2.0 / ppd,
                midLon - (left - right) / 2.0 / (ppd * cos)));
        cameraChangedByApp();
    }

    public LatLng getCameraCenter() {
        return center;
    }

    public double getCameraZoom() {
        return zoom;
    }

    /** Where [position] is drawn, in the view's pixels. */
    public PointF toScreenLocation(LatLng position) {
        double ppd = pixelsPerDegree();
        return new PointF(
                (float) (getWidth() / 2.0 + (position.longitude - center.longitude) * ppd * cosOf(center.latitude)),
                (float) (getHeight() / 2.0 - (position.latitude - center.latitude) * ppd));
    }

    /** Whether dragging and pinching move the camera. */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public boolean isInteractive() {
        return interactive;
    }

    /** Runs [listener] once, posted after the view is attached and laid out. */
    public void setOnMapReadyListener(Runnable listener) {
        mapReadyListener = listener;
        if (laidOut) postMapReady();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    // ---- overlays ----

    public Polyline addPolyline(List<LatLng> points, float width, int color, float outlineWidth, int outlineColor) {
        return add(polylines, new Polyline(points, width, color, outlineWidth, outlineColor));
    }

    public Polygon addPolygon(List<LatLng> points, int fillColor, int strokeColor, float strokeWidth) {
        return add(polygons, new Polygon(points, fillColor, strokeColor, strokeWidth));
    }

    public Marker addMarker(LatLng position, Drawable icon, float anchorU, float anchorV, int zIndex) {
        return add(markers, new Marker(position, icon, anchorU, anchorV, zIndex));
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public List<Polygon> getPolygons() {
        return new ArrayList<>(polygons);
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** The view as drawn now, or null before it has a size. */
    public Bitmap snapShot() {
        if (getWidth() == 0 || getHeight() == 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (Polygon polygon : polygons) {
            if (!pathOf(polygon.points)) continue;
            path.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(polygon.fillColor);
            canvas.drawPath(path, paint);
            if (polygon.strokeWidth > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(polygon.strokeWidth);
                paint.setColor(polygon.strokeColor);
                canvas.drawPath(path, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : polylines) {
            if (!pathOf(line.points)) continue;
            if (line.outlineWidth > 0) {
                paint.setStrokeWidth(line.width + 2 * line.outlineWidth);
                paint.setColor(line.outlineColor);
                canvas.drawPath(path, paint);
            }
            paint.setStrokeWidth(line.width);
            paint.setColor(line.color);
            canvas.drawPath(path, paint);
        }
        List<Marker> sorted = new ArrayList<>(markers);
        sorted.sort(Comparator.comparingInt(m -> m.zIndex));
        float fallbackSize = 24 * getResources().getDisplayMetrics().density;
        for (Marker marker : sorted) {
            if (marker.icon == null) continue;
            PointF at = toScreenLocation(marker.position);
            int w = marker.icon.getIntrinsicWidth() > 0 ? marker.icon.getIntrinsicWidth() : (int) fallbackSize;
            int h = marker.icon.getIntrinsicHeight() > 0 ? marker.icon.getIntrinsicHeight() : (int) fallbackSize;
            int left = Math.round(at.x - marker.anchorU * w);
            int top = Math.round(at.y - marker.anchorV * h);
            if (left > getWidth() || top > getHeight() || left + w < 0 || top + h < 0) continue;
            marker.icon.setBounds(left, top, left + w, top + h);
            marker.icon.draw(canvas);
        }
    }

    // Puts the projected points into [path]; false when there is nothing to draw.
    private boolean pathOf(List<LatLng> points) {
        path.reset();
        if (points.isEmpty()) return false;
        for (int i = 0; i < points.size(); i++) {
            PointF p = toScreenLocation(points.get(i));
            if (i == 0) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
        }
        return true;
    }

    // ---- size and readiness ----

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0 && pendingFitPoints != null) {
            Rect p = pendingFitPadding;
            fitBounds(pendingFitPoints, p.left, p.top, p.right, p.bottom);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!laidOut && getWidth() > 0 && getHeight() > 0 && isAttachedToWindow()) {
            laidOut = true;
            postMapReady();
        }
    }

    private void postMapReady() {
        Runnable listener = mapReadyListener;
        mapReadyListener = null;
        if (listener != null) post(listener);
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!interactive) return false;
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                ViewParent parent = getParent();
                if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The drag goes on from wherever the first remaining finger is.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastTouchX = event.getX(index);
                lastTouchY = event.getY(index);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1 || scaleDetector.isInProgress()) return true;
                float dx = event.getX() - lastTouchX;
                float dy = event.getY() - lastTouchY;
                if (!dragging && Math.hypot(dx, dy) < touchSlop) return true;
                dragging = true;
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                startGestureMove();
                double ppd = pixelsPerDegree();
                center = clampCenter(new LatLng(
                        center.latitude + dy / ppd,
                        center.longitude - dx / (ppd * cosOf(center.latitude))));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (cameraMovingByGesture) finishCameraMove(true);
                return true;
            default:
                return true;
        }
    }

    // ---- camera internals ----

    private void startGestureMove() {
        if (cameraMoving && cameraMovingByGesture) return;
        removeCallbacks(cameraIdle);
        cameraMoving = true;
        cameraMovingByGesture = true;
        if (cameraChangeListener != null) cameraChangeListener.onCameraMoveStarted(true);
    }

    // A move by the app settles at once; it reports idle on the next pass of the main loop.
    private void cameraChangedByApp() {
        invalidate();
        if (cameraMoving && cameraMovingByGesture) return;
        if (!cameraMoving) {
            cameraMoving = true;
            cameraMovingByGesture = false;
            if (cameraChangeListener != null) cameraChangeListener.onCameraMoveStarted(false);
        }
        removeCallbacks(cameraIdle);
        post(cameraIdle);
    }

    private void finishCameraMove(boolean byGesture) {
        if (!cameraMoving) return;
        cameraMoving = false;
        cameraMovingByGesture = false;
        if (cameraChangeListener != null) cameraChangeListener.onCameraIdle(byGesture);
    }

    private void setZoomInternal(double zoom) {
        this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        invalidate();
    }

    private double pixelsPerDegree() {
        return TILE_DP * getResources().getDisplayMetrics().density * Math.pow(2.0, zoom) / 360.0;
    }

    private double zoomFor(double pixelsPerDegree) {
        return Math.log(pixelsPerDegree * 360.0 / (TILE_DP * getResources().getDisplayMetrics().density)) / Math.log(2.0);
    }

    private static double cosOf(double latitude) {
        return Math.max(Math.cos(Math.toRadians(latitude)), 0.01);
    }

    private static LatLng clampCenter(LatLng c) {
        return new LatLng(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, c.latitude)), c.longitude);
    }

    private <T extends Overlay> T add(List<T> list, T overlay) {
        overlay.owner = this;
        list.add(overlay);
        invalidate();
        return overlay;
    }

    private void removeOverlay(Overlay overlay) {
        if (polylines.remove(overlay) || polygons.remove(overlay) || markers.remove(overlay)) invalidate();
        overlay.owner = null;
    }
}
