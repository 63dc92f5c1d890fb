/*
 * Stand-in for MPAndroidChart's LineDataSet (a chart renderer, not served by the registries
 * here): the points of one line and its colour.
 */
package com.github.mikephil.charting.data;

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
}
