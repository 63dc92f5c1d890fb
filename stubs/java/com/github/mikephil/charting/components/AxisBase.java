/*
 * Stand-in for MPAndroidChart's AxisBase (a chart renderer, not served by the registries here):
 * the range of a chart axis.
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

  // Grown for the full-screen chart: drawing switches, bounds, labels and limit lines.
  protected boolean mDrawGridLines = true;
  protected boolean mDrawLabels = true;
  protected boolean mDrawAxisLine = true;
  protected int mLabelCount = 6;
  protected boolean mForceLabels;
  protected ValueFormatter mValueFormatter;
  protected final List<LimitLine> mLimitLines = new ArrayList<>();

  public void setDrawGridLines(boolean enabled) {
    mDrawGridLines = enabled;
  }

  public void setDrawLabels(boolean enabled) {
    mDrawLabels = enabled;
  }

  public boolean isDrawLabelsEnabled() {
    return mDrawLabels;
  }

  public void setDrawAxisLine(boolean enabled) {
    mDrawAxisLine = enabled;
  }

  public void setAxisMinimum(float min) {
    mAxisMinimum = min;
  }

  public void setAxisMaximum(float max) {
    mAxisMaximum = max;
  }

  /**
   * Stores the count and force flag exactly as given, unlike MPAndroidChart, which clamps the
   * count to between 2 and 25.
   */
  public void setLabelCount(int count, boolean force) {
    mLabelCount = count;
    mForceLabels = force;
  }

  public int getLabelCount() {
    return mLabelCount;
  }

  public void setValueFormatter(ValueFormatter formatter) {
    mValueFormatter = formatter;
  }

  /**
   * Returns null until a formatter is set, unlike MPAndroidChart, which creates and returns a
   * default formatter instead.
   */
  public ValueFormatter getValueFormatter() {
    return mValueFormatter;
  }

  public void addLimitLine(LimitLine line) {
    mLimitLines.add(line);
  }

  public List<LimitLine> getLimitLines() {
    return mLimitLines;
  }
}
