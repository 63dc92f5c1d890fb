/*
 * Stand-in for MPAndroidChart's LineData (a chart renderer, not served by the registries here):
 * the lines a chart draws.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData {
  private final List<LineDataSet> dataSets;

  public LineData(LineDataSet... dataSets) {
    this.dataSets = new ArrayList<>(Arrays.asList(dataSets));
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

  // Members the full-screen chart (TrackLineChartActivity) calls.
  public void addDataSet(LineDataSet dataSet) {
    if (dataSet != null) dataSets.add(dataSet);
  }

  public boolean removeDataSet(LineDataSet dataSet) {
    return dataSets.remove(dataSet);
  }

  /**
   * The app's bundled build calls notifyDataChanged by this shrunk name: the data sets changed.
   * Nothing is cached here; the chart reads the sets afresh when notifyDataSetChanged.
   */
  public void u() {
  }
}
