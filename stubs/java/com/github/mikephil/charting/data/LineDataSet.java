/*
 * Stand-in for MPAndroidChart's LineDataSet (a chart renderer, not served by the registries
 * here): the points of one line and its colour.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {
  private final List<Entry> entries;
  private final String label;
  private int color = 0xFF8CEAFF;

  public LineDataSet(List<Entry> yVals, String label) {
    this.entries = yVals == null ? new ArrayList<>() : yVals;
    this.label = label;
  }

  public int getEntryCount() {
    return entries.size();
  }

  public Entry getEntryForIndex(int index) {
    return entries.get(index);
  }

  public String getLabel() {
    return label;
  }

  public void setColor(int color) {
    this.color = color;
  }

  public int getColor() {
    return color;
  }

  // Members the full-screen chart (TrackLineChartActivity) calls; its bundled build calls most of
  // them by shrunk names, each said below.
  private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
  private boolean drawValues = true;
  private boolean drawCircles = true;
  private boolean drawFilled;
  private int fillColor = 0xFF8CEAFF;
  private int fillAlpha = 85;
  private float lineWidth = 2.5f;
  private int highLightColor = 0xFFBB73FF;
  private float highlightLineWidth = 0.5f;
  private boolean drawHorizontalHighlightIndicator = true;
  private boolean dashedLine;

  public YAxis.AxisDependency getAxisDependency() {
    return axisDependency;
  }

  public void setAxisDependency(YAxis.AxisDependency dependency) {
    axisDependency = dependency;
  }

  /** setColor: the line's colour. */
  public void e0(int color) {
    setColor(color);
  }

  /** setDrawValues: whether each point's value is written beside it. */
  public void f0(boolean enabled) {
    drawValues = enabled;
  }

  public boolean isDrawValuesEnabled() {
    return drawValues;
  }

  /** setHighLightColor: the colour of the highlight's indicator lines. */
  public void n0(int color) {
    highLightColor = color;
  }

  public int getHighLightColor() {
    return highLightColor;
  }

  /** setDrawHorizontalHighlightIndicator: whether the highlight also draws a horizontal line. */
  public void o0(boolean enabled) {
    drawHorizontalHighlightIndicator = enabled;
  }

  public boolean isHorizontalHighlightIndicatorEnabled() {
    return drawHorizontalHighlightIndicator;
  }

  /** setHighlightLineWidth, in dp. */
  public void p0(float width) {
    highlightLineWidth = width;
  }

  public float getHighlightLineWidth() {
    return highlightLineWidth;
  }

  /** setDrawFilled: whether the area under the line is filled. */
  public void q0(boolean filled) {
    drawFilled = filled;
  }

  public boolean isDrawFilledEnabled() {
    return drawFilled;
  }

  /** setFillAlpha: 0 (clear) to 255 (opaque). */
  public void r0(int alpha) {
    fillAlpha = alpha;
  }

  public int getFillAlpha() {
    return fillAlpha;
  }

  /** setFillColor. */
  public void s0(int color) {
    fillColor = color;
  }

  public int getFillColor() {
    return fillColor;
  }

  /** setLineWidth, in dp. */
  public void u0(float width) {
    lineWidth = width;
  }

  public float getLineWidth() {
    return lineWidth;
  }

  /** disableDashedLine: the line is drawn solid. */
  public void v0() {
    dashedLine = false;
  }

  public boolean isDashedLineEnabled() {
    return dashedLine;
  }

  /** setDrawCircles: whether each point gets a dot. */
  public void B0(boolean enabled) {
    drawCircles = enabled;
  }

  public boolean isDrawCirclesEnabled() {
    return drawCircles;
  }
}
