/*
 * Stand-in for MPAndroidChart's LineChart (a chart renderer, not served by the registries here):
 * a plain view that draws its data sets as lines scaled to the view, each in its colour, and a
 * touch selects the first data set's nearest point (the listener is told, the value highlighted).
 * It grows the members the app calls as those callers come into the build.
 * For the full-screen chart: a data set on the right axis is scaled to that axis's bounds when they
 * are set; filled sets are filled under their line; the axes' limit lines and labels, and a marker
 * over the highlighted point, are drawn.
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

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChart extends View {
  private LineData data;
  private Highlight highlight;
  private OnChartValueSelectedListener selectionListener;
  private boolean touchEnabled = true;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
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
    drawFills(canvas);
    paint.setStrokeWidth(3f);
    for (LineDataSet set : data.getDataSets()) {
      paint.setColor(set.getColor());
      for (int i = 1; i < set.getEntryCount(); i++) {
        Entry a = set.getEntryForIndex(i - 1);
        Entry b = set.getEntryForIndex(i);
        canvas.drawLine(px(a.getX()), py(set, a.getY()), px(b.getX()), py(set, b.getY()), paint);
      }
    }
    if (highlight != null) {
      paint.setColor(Color.DKGRAY);
      canvas.drawLine(px(highlight.getX()), 0, px(highlight.getX()), getHeight(), paint);
    }
    drawAxesAndMarker(canvas);
  }

  // Members the full-screen chart (TrackLineChartActivity) calls.
  private final XAxis xAxis = new XAxis();
  private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
  private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
  private final Legend legend = new Legend();
  private final Description description = new Description();
  private final ViewPortHandler viewPortHandler = new ViewPortHandler();
  private MarkerView marker;
  private boolean drawMarkers = true;
  private boolean doubleTapToZoomEnabled = true;
  private boolean scaleXEnabled = true;
  private boolean scaleYEnabled = true;
  private boolean pinchZoom;
  private float extraBottomOffset;

  public LineData getLineData() {
    return data;
  }

  /** The data sets changed (added, removed): the ranges are worked out again and it redraws. */
  public void notifyDataSetChanged() {
    setData(data);
  }

  public XAxis getXAxis() {
    return xAxis;
  }

  public YAxis getAxisLeft() {
    return axisLeft;
  }

  public YAxis getAxisRight() {
    return axisRight;
  }

  public YAxis getAxis(YAxis.AxisDependency dependency) {
    return dependency == YAxis.AxisDependency.RIGHT ? axisRight : axisLeft;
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

  public void setMarker(MarkerView marker) {
    this.marker = marker;
  }

  public MarkerView getMarker() {
    return marker;
  }

  public void setDrawMarkers(boolean enabled) {
    drawMarkers = enabled;
    invalidate();
  }

  public boolean isDrawMarkersEnabled() {
    return drawMarkers;
  }

  /** The highlighted values, or null when nothing is highlighted. */
  public Highlight[] getHighlighted() {
    return highlight == null ? null : new Highlight[] {highlight};
  }

  public void setDoubleTapToZoomEnabled(boolean enabled) {
    doubleTapToZoomEnabled = enabled;
  }

  public boolean isDoubleTapToZoomEnabled() {
    return doubleTapToZoomEnabled;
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

  public boolean isPinchZoomEnabled() {
    return pinchZoom;
  }

  /** Room below the chart for the x axis labels, in dp. */
  public void setExtraBottomOffset(float offset) {
    extraBottomOffset = offset;
  }

  private float dpToPx(float dp) {
    return dp * getResources().getDisplayMetrics().density;
  }

  /** A data set's y in pixels: on its axis's bounds when they are set, else on all the data's. */
  private float py(LineDataSet set, float y) {
    return pyOnAxis(getAxis(set.getAxisDependency()), y);
  }

  private float pyOnAxis(YAxis axis, float y) {
    if (!axis.hasCustomRange()) return py(y);
    return getHeight() - (y - axis.getAxisMinimum()) / (axis.getAxisMaximum() - axis.getAxisMinimum()) * getHeight();
  }

  private void drawFills(Canvas canvas) {
    Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    fill.setStyle(Paint.Style.FILL);
    for (LineDataSet set : data.getDataSets()) {
      if (!set.isDrawFilledEnabled() || set.getEntryCount() == 0) continue;
      Path path = new Path();
      Entry first = set.getEntryForIndex(0);
      path.moveTo(px(first.getX()), getHeight());
      for (int i = 0; i < set.getEntryCount(); i++) {
        Entry e = set.getEntryForIndex(i);
        path.lineTo(px(e.getX()), py(set, e.getY()));
      }
      path.lineTo(px(set.getEntryForIndex(set.getEntryCount() - 1).getX()), getHeight());
      path.close();
      fill.setColor(set.getFillColor());
      fill.setAlpha(set.getFillAlpha());
      canvas.drawPath(path, fill);
    }
  }

  private void drawAxesAndMarker(Canvas canvas) {
    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    for (YAxis axis : new YAxis[] {axisLeft, axisRight}) {
      if (!axis.isEnabled()) continue;
      for (LimitLine line : axis.getLimitLines()) {
        if (!line.isEnabled()) continue;
        p.setStyle(Paint.Style.STROKE);
        p.setColor(line.getLineColor());
        p.setStrokeWidth(dpToPx(line.getLineWidth()));
        p.setPathEffect(line.getDashPathEffect());
        float y = pyOnAxis(axis, line.getLimit());
        canvas.drawLine(0, y, getWidth(), y, p);
      }
      p.setPathEffect(null);
      if (axis.isDrawLabelsEnabled()) {
        p.setStyle(Paint.Style.FILL);
        p.setColor(axis.getTextColor());
        p.setTextSize(dpToPx(axis.getTextSize()));
        p.setTypeface(axis.getTypeface());
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        p.setTextAlign(left ? Paint.Align.LEFT : Paint.Align.RIGHT);
        float min = axis.hasCustomRange() ? axis.getAxisMinimum() : minY;
        float max = axis.hasCustomRange() ? axis.getAxisMaximum() : maxY;
        float x = left ? 0 : getWidth();
        canvas.drawText(label(axis, max), x, p.getTextSize(), p);
        canvas.drawText(label(axis, min), x, getHeight() - dpToPx(extraBottomOffset), p);
      }
    }
    if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() && maxX >= minX) {
      p.setStyle(Paint.Style.FILL);
      p.setColor(xAxis.getTextColor());
      p.setTextSize(dpToPx(xAxis.getTextSize()));
      p.setTypeface(xAxis.getTypeface());
      p.setTextAlign(Paint.Align.CENTER);
      int count = xAxis.getLabelCount();
      float step = (maxX - minX) / (count - 1);
      if (!xAxis.isForceLabelsEnabled()) step = Math.max(step, xAxis.getGranularity());
      float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? getHeight() - p.descent() : p.getTextSize();
      for (float value = minX; value <= maxX + step / 2 && step > 0; value += step) {
        float x = px(value);
        if (xAxis.isAvoidFirstLastClippingEnabled()) {
          float half = p.measureText(label(xAxis, value)) / 2;
          x = Math.max(half, Math.min(x, getWidth() - half));
        }
        canvas.drawText(label(xAxis, value), x, y, p);
      }
    }
    if (highlight != null && data.getDataSetCount() > highlight.getDataSetIndex()) {
      LineDataSet set = data.getDataSetByIndex(highlight.getDataSetIndex());
      float y = py(set, highlight.getY());
      if (set.isHorizontalHighlightIndicatorEnabled()) {
        p.setStyle(Paint.Style.STROKE);
        p.setColor(set.getHighLightColor());
        p.setStrokeWidth(dpToPx(set.getHighlightLineWidth()));
        canvas.drawLine(0, y, getWidth(), y, p);
      }
      if (drawMarkers && marker != null) {
        Entry entry = null;
        for (int i = 0; i < set.getEntryCount(); i++) {
          if (set.getEntryForIndex(i).getX() == highlight.getX()) {
            entry = set.getEntryForIndex(i);
            break;
          }
        }
        if (entry != null) {
          marker.refreshContent(entry, highlight);
          marker.draw(canvas, px(entry.getX()), y);
        }
      }
    }
  }

  private String label(AxisBase axis, float value) {
    return axis.getValueFormatter() != null ? axis.getValueFormatter().getAxisLabel(value, axis) : String.valueOf(value);
  }
}
