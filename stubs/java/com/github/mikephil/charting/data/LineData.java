/*
 * Stand-in for MPAndroidChart's LineData (a chart renderer, not served by the registries here):
 * the lines a chart draws.
 */
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class LineData {
  private final List<LineDataSet> dataSets;

  public LineData(LineDataSet... dataSets) {
    this.dataSets = Arrays.asList(dataSets);
  }

  public List<LineDataSet> getDataSets() {
    return dataSets;
  }

  public int getDataSetCount() {
    return dataSets.size();
  }

  public LineDataSet getDataSetByIndex(int index) {
    return dataSets.get(index);
  }
}
