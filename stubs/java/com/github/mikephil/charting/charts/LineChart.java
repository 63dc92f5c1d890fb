/*
 * Stand-in for MPAndroidChart's LineChart (a chart renderer, not served by the registries here):
 * a plain view that draws its data sets as lines scaled to the view, each in its colour, a filled
 * data set's area down to the axis in its fill colour and alpha, and a touch selects the first data set's nearest point (the listener is told, the value highlighted).
 * It grows the members the app calls as those callers come into the build.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Scales every data set linearly between its smallest and largest x and y, computed in setData,
 * onto the whole view, with no offsets, axes, labels, legend, description or no-data text as the
 * library draws. The zoom, marker and offset settings are only kept for their getters and change
 * nothing drawn or touched.
 */
public class LineChart extends View {
  private LineData data;
  private Highlight highlight;
  private OnChartValueSelectedListener selectionListener;
  private boolean touchEnabled = true;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private float minX, maxX, minY, maxY;

  public LineChart(Context context) {
    super(context);
  }

  public LineChart(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LineChart(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setData(LineData data) {
    this.data = data;
    minX = minY = Float.MAX_VALUE;
    maxX = maxY = -Float.MAX_VALUE;
    if (data != null) {
      for (LineDataSet set : data.getDataSets()) {
        for (int i = 0; i < set.getEntryCount(); i++) {
          Entry e = set.getEntryForIndex(i);
          minX = Math.min(minX, e.getX());
          maxX = Math.max(maxX, e.getX());
          minY = Math.min(minY, e.getY());
          maxY = Math.max(maxY, e.getY());
        }
      }
    }
    invalidate();
  }

  public LineData getData() {
    return data;
  }

  public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
    this.selectionListener = l;
  }

  public void setTouchEnabled(boolean enabled) {
    this.touchEnabled = enabled;
  }

  public void highlightValue(Highlight high) {
    this.highlight = high;
    invalidate();
  }

  private float px(float x) {
    return maxX > minX ? (x - minX) / (maxX - minX) * getWidth() : 0f;
  }

  private float py(float y) {
    return maxY > minY ? getHeight() - (y - minY) / (maxY - minY) * getHeight() : getHeight() / 2f;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!touchEnabled || data == null || data.getDataSetCount() == 0) {
      return super.onTouchEvent(event);
    }
    LineDataSet set = data.getDataSetByIndex(0);
    Entry nearest = null;
    for (int i = 0; i < set.getEntryCount(); i++) {
      Entry e = set.getEntryForIndex(i);
      // Any touch event, a move or a down as well as a lift, picks the entry nearest by x alone;
      // the library highlights only on a tap or a drag.
      if (nearest == null || Math.abs(px(e.getX()) - event.getX()) < Math.abs(px(nearest.getX()) - event.getX())) {
        nearest = e;
      }
    }
    if (nearest == null) {
      if (selectionListener != null) selectionListener.onNothingSelected();
      return true;
    }
    highlightValue(new Highlight(nearest.getX(), nearest.getY(), px(nearest.getX()), py(nearest.getY()), 0));
    if (selectionListener != null) selectionListener.onValueSelected(nearest, highlight);
    return true;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (data == null) return;
    paint.setStrokeWidth(3f);
    for (LineDataSet set : data.getDataSets()) {
      if (set.isDrawFilledEnabled() && set.getEntryCount() > 1) {
        Path area = new Path();
        area.moveTo(px(set.getEntryForIndex(0).getX()), getHeight());
        for (int i = 0; i < set.getEntryCount(); i++) {
          Entry e = set.getEntryForIndex(i);
          area.lineTo(px(e.getX()), py(e.getY()));
        }
        area.lineTo(px(set.getEntryForIndex(set.getEntryCount() - 1).getX()), getHeight());
        area.close();
        fillPaint.setColor(set.getFillColor());
        fillPaint.setAlpha(set.getFillAlpha());
        canvas.drawPath(area, fillPaint);
      }
      paint.setColor(set.getColor());
      for (int i = 1; i < set.getEntryCount(); i++) {
        Entry a = set.getEntryForIndex(i - 1);
        Entry b = set.getEntryForIndex(i);
        canvas.drawLine(px(a.getX()), py(a.getY()), px(b.getX()), py(b.getY()), paint);
      }
    }
    if (highlight != null) {
      paint.setColor(Color.DKGRAY);
      // Only a vertical dark grey line marks the highlight, where the library draws its highlight
      // lines in the data set's highlight colour.
      canvas.drawLine(px(highlight.getX()), 0, px(highlight.getX()), getHeight(), paint);
    }
  }

  // Grown for the full-screen chart: its axes and components, zoom settings, the marker, and
  // redrawing after the data changed.
  private final XAxis xAxis = new XAxis();
  private final YAxis axisLeft = new YAxis();
  private final YAxis axisRight = new YAxis();
  private final Legend legend = new Legend();
  private final Description description = new Description();
  private final ViewPortHandler viewPortHandler = new ViewPortHandler();
  /**
   * Stored but never drawn, unlike the library, which draws the marker at the highlighted value.
   */
  private IMarker marker;
  private boolean drawMarkers = true;
  private boolean doubleTapToZoom = true;
  private boolean scaleXEnabled = true;
  private boolean scaleYEnabled = true;
  private boolean pinchZoom;
  private float extraBottomOffset;

  public XAxis getXAxis() {
    return xAxis;
  }

  public YAxis getAxisLeft() {
    return axisLeft;
  }

  public YAxis getAxisRight() {
    return axisRight;
  }

  public Legend getLegend() {
    return legend;
  }

  public Description getDescription() {
    return description;
  }

  public ViewPortHandler getViewPortHandler() {
    return viewPortHandler;
  }

  public void setMarker(IMarker marker) {
    this.marker = marker;
  }

  public IMarker getMarker() {
    return marker;
  }

  public void setDrawMarkers(boolean enabled) {
    drawMarkers = enabled;
  }

  public boolean isDrawMarkersEnabled() {
    return drawMarkers;
  }

  public void setDoubleTapToZoomEnabled(boolean enabled) {
    doubleTapToZoom = enabled;
  }

  public void setScaleXEnabled(boolean enabled) {
    scaleXEnabled = enabled;
  }

  public boolean isScaleXEnabled() {
    return scaleXEnabled;
  }

  public void setScaleYEnabled(boolean enabled) {
    scaleYEnabled = enabled;
  }

  public boolean isScaleYEnabled() {
    return scaleYEnabled;
  }

  public void setPinchZoom(boolean enabled) {
    pinchZoom = enabled;
  }

  public void setExtraBottomOffset(float offset) {
    extraBottomOffset = offset;
  }

  public LineData getLineData() {
    return data;
  }

  /** Takes the data sets as they now stand (one added or removed) for the bounds and the drawing. */
  public void notifyDataSetChanged() {
    // Recomputes the bounds and also redraws, through setData's invalidate; in the library a call
    // to invalidate() is still needed afterwards.
    setData(data);
  }
}
