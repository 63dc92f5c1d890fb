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

  // Grown for the full-screen chart: how the line, its fill and its highlight are drawn, and its axis.
  private boolean drawCircles = true;
  private float lineWidth = 1f;
  private boolean drawValues = true;
  private boolean drawFilled;
  private int fillColor = 0xFF8CEAFF;
  private int fillAlpha = 85;
  private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
  private boolean drawHorizontalHighlightIndicator = true;
  private int highLightColor = 0xFFBB7373;
  private float highlightLineWidth = 0.5f;
  private boolean dashedLine;

  public void setDrawCircles(boolean enabled) {
    drawCircles = enabled;
  }

  /**
   * Stores the width as given, while MPAndroidChart clamps it to between 0 and 10 and converts it
   * from dp to pixels.
   */
  public void setLineWidth(float width) {
    lineWidth = width;
  }

  public float getLineWidth() {
    return lineWidth;
  }

  public void disableDashedLine() {
    dashedLine = false;
  }

  public void setDrawValues(boolean enabled) {
    drawValues = enabled;
  }

  public void setDrawFilled(boolean filled) {
    drawFilled = filled;
  }

  public boolean isDrawFilledEnabled() {
    return drawFilled;
  }

  public void setFillColor(int color) {
    fillColor = color;
  }

  public int getFillColor() {
    return fillColor;
  }

  public void setFillAlpha(int alpha) {
    fillAlpha = alpha;
  }

  public int getFillAlpha() {
    return fillAlpha;
  }

  public void setAxisDependency(YAxis.AxisDependency dependency) {
    axisDependency = dependency;
  }

  public YAxis.AxisDependency getAxisDependency() {
    return axisDependency;
  }

  public void setDrawHorizontalHighlightIndicator(boolean enabled) {
    drawHorizontalHighlightIndicator = enabled;
  }

  public void setHighLightColor(int color) {
    highLightColor = color;
  }

  /**
   * Kept as given, where MPAndroidChart converts the highlight width from dp to pixels.
   */
  public void setHighlightLineWidth(float width) {
    highlightLineWidth = width;
  }
}
