/*
 * Stand-in for MPAndroidChart's AxisBase (a chart renderer, not served by the registries here):
 * the range of a chart axis.
 * What the full-screen chart sets is kept too: the bounds, the label formatter and count, the limit
 * lines, whether the axis line, grid lines and labels are drawn.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class AxisBase extends ComponentBase {
  protected float mAxisMinimum;
  protected float mAxisMaximum;

  public float getAxisMinimum() {
    return mAxisMinimum;
  }

  public float getAxisMaximum() {
    return mAxisMaximum;
  }

  // Members the full-screen chart (TrackLineChartActivity) calls.
  protected boolean mCustomAxisMin;
  protected boolean mCustomAxisMax;
  private ValueFormatter valueFormatter;
  private final List<LimitLine> limitLines = new ArrayList<>();
  private boolean drawAxisLine = true;
  private boolean drawGridLines = true;
  private boolean drawLabels = true;
  private float granularity = 1f;
  private int labelCount = 6;
  private boolean forceLabels;

  public void setAxisMinimum(float min) {
    mCustomAxisMin = true;
    mAxisMinimum = min;
  }

  public void setAxisMaximum(float max) {
    mCustomAxisMax = true;
    mAxisMaximum = max;
  }

  /** Whether both bounds were set, so the data sets on this axis are scaled to them. */
  public boolean hasCustomRange() {
    return mCustomAxisMin && mCustomAxisMax && mAxisMaximum > mAxisMinimum;
  }

  public ValueFormatter getValueFormatter() {
    return valueFormatter;
  }

  public void setValueFormatter(ValueFormatter formatter) {
    valueFormatter = formatter;
  }

  public List<LimitLine> getLimitLines() {
    return limitLines;
  }

  public void addLimitLine(LimitLine limitLine) {
    limitLines.add(limitLine);
  }

  /** The app's bundled build calls setDrawAxisLine by this shrunk name. */
  public void N(boolean enabled) {
    drawAxisLine = enabled;
  }

  public boolean isDrawAxisLineEnabled() {
    return drawAxisLine;
  }

  /** The app's bundled build calls setDrawGridLines by this shrunk name. */
  public void O(boolean enabled) {
    drawGridLines = enabled;
  }

  public boolean isDrawGridLinesEnabled() {
    return drawGridLines;
  }

  /** The app's bundled build calls setDrawLabels by this shrunk name. */
  public void P(boolean enabled) {
    drawLabels = enabled;
  }

  public boolean isDrawLabelsEnabled() {
    return drawLabels;
  }

  /** The app's bundled build calls setGranularity (the least step between labels) by this shrunk name. */
  public void Q(float granularity) {
    this.granularity = granularity;
  }

  public float getGranularity() {
    return granularity;
  }

  /** With force, exactly count labels, evenly spaced from the lowest to the highest value. */
  public void setLabelCount(int count, boolean force) {
    labelCount = Math.max(2, count);
    forceLabels = force;
  }

  public int getLabelCount() {
    return labelCount;
  }

  public boolean isForceLabelsEnabled() {
    return forceLabels;
  }
}
